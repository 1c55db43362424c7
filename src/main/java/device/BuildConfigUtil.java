/*
 * Reads a public static String field from an app's BuildConfig class by reflection, falling back
 * to the given default on any failure.
 */
package device;

import java.lang.reflect.Field;

import app.apm.LoggerFactory;

public class BuildConfigUtil {

    /**
     * Cached after the first successful load and reused on later calls whatever packageName they
     * pass.
     */
    public static Class buildConfigClass;

    public static String getBuildConfigValue(String packageName, String fieldName, String defaultValue) {
        try {
            if (buildConfigClass == null) {
                ClassLoader loader = BuildConfigUtil.class.getClassLoader();
                buildConfigClass = loader.loadClass(packageName + ".BuildConfig");
            }
        } catch (Throwable t) {
            LoggerFactory.logSink.logError("BuildConfigUtil", "load BuildConfig fail");
        }
        if (buildConfigClass != null) {
            try {
                Field field = buildConfigClass.getField(fieldName);
                // A null receiver works only for static fields; a non-String value throws and
                // yields the default.
                return (String) field.get(null);
            } catch (Throwable t) {
                LoggerFactory.logSink.logError("BuildConfigUtil", "get field fail: " + fieldName);
            }
        }
        return defaultValue;
    }
}

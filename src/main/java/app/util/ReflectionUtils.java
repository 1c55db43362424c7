package app.util;

import java.lang.reflect.Method;

/**
 * Reflection helpers for optional classes: a missing class or a failed call is answered with
 * false or null, never thrown.
 */
public class ReflectionUtils {

    public static boolean classExists(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    public static Object invokeMethod(Object target, Method method, Object... args) {
        try {
            return method.invoke(target, args);
        } catch (Exception e) {
            return null;
        }
    }
}

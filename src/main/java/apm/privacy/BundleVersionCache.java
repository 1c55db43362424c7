/*
 * Resolves and caches a name:version string per bundle class name, reading the class's static
 * BUNDLE_NAME and BUNDLE_VERSION fields through reflection.
 */
package apm.privacy;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * Bundle版本管理
 */
public class BundleVersionCache {

    public static final HashMap<String, String> bundleVersions = new HashMap<String, String>();

    public static String getBundleVersion(String bundleId) {
        String bundleVersion = bundleVersions.get(bundleId);
        // Any lookup failure caches unknown, which is non-empty, so a failed bundle is never
        // retried.
        if (TextUtils.isEmpty(bundleVersion)) {
            bundleVersion = "unknown";
            try {
                Class<?> clazz = Class.forName(bundleId);
                String name = (String) clazz.getField("BUNDLE_NAME").get(clazz);
                String[] nameParts = name.split("-");
                // Keeps only the part after the last hyphen: BUNDLE_NAME a-b-c with version 1.2
                // gives c:1.2.
                if (nameParts.length > 1) {
                    name = nameParts[nameParts.length - 1];
                }
                String version = (String) clazz.getField("BUNDLE_VERSION").get(clazz);
                bundleVersion = name + ":" + version;
            } catch (Exception e) {
                // ignore
            }
            bundleVersions.put(bundleId, bundleVersion);
        }
        return bundleVersion;
    }
}

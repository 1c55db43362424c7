package remote.push.client;

import android.content.Context;

import apm.config.MpaasPropertiesUtil;

/**
 * The mPaaS settings: assets/mpaas.properties merged with the manifest meta-data
 * (MpaasPropertiesUtil), then any single meta-data entry of that name.
 */
public final class ConfigUtil {

    public static String getString(Context context, String key) {
        String value = null;
        try {
            value = MpaasPropertiesUtil.loadProperties(context).get(key);
        } catch (Throwable ignored) {
        }
        return value != null ? value : MpaasPropertiesUtil.getMetaData(key);
    }

    /**
     * The setting for the given RPC service, read as getString reads it once properties are loaded.
     */
    public static String getValue(String serviceName, String key) {
        String value = MpaasPropertiesUtil.mergedProperties.get(key);
        return value != null ? value : MpaasPropertiesUtil.getMetaData(key);
    }
}

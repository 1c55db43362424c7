/*
 * Builds one process-wide property map from the mpaas.properties asset and the app's manifest
 * meta-data, and separately caches single meta-data lookups. loadProperties reads the asset into a
 * temporary map, settles AppId and WorkspaceId by comparing manifest and asset values, then copies
 * the asset's remaining keys into mergedProperties. Its debuggable check goes through
 * ApplicationInfoProvider.instance, whose context it fills in if unset, and getMetaData reads that
 * provider's meta-data ApplicationInfo.
 */
package apm.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.apm.LoggerFactory;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class MpaasPropertiesUtil {

    /**
     * Seeded with Platform=ANDROID in the static block; loadProperties returns this same map, so
     * every caller shares later changes to it.
     */
    public static final HashMap<String, String> mergedProperties = new HashMap<String, String>();
    public static Map<String, String> metaDataCache = new HashMap<String, String>();

    static {
        mergedProperties.put("Platform", "ANDROID");
    }

    public static Map<String, String> loadProperties(Context context) {
        // Both tests reduce to size at most 1, so loading runs only while the map holds nothing
        // beyond the seeded Platform entry; once AppId or WorkspaceId has been put, later calls
        // return the cached map without reading anything.
        if (mergedProperties.size() <= 0 || mergedProperties.size() <= 1) {
            Map<String, String> assetProperties = new HashMap<String, String>();

            InputStream is = null;
            // A missing or unreadable asset is ignored, leaving assetProperties empty so only
            // manifest values and defaults apply.
            try {
                is = context.getAssets().open("mpaas.properties");
                Properties properties = new Properties();
                properties.load(is);
                int count = properties.size();
                if (count > 0) {
                    Iterator<Object> iterator = properties.keySet().iterator();
                    while (iterator.hasNext()) {
                        String key = (String)iterator.next();
                        String value = (String)properties.get(key);
                        assetProperties.put(key, value);
                    }
                }
            } catch (Throwable assetNotFound) {
                // ignore assetNotFound
            }

            try {
                // If the asset was never opened, is is null and the resulting exception is
                // swallowed here like any close failure.
                is.close();
            } catch (Exception e) {
                //ignore
            }

            // 获取AppId、WorkspaceId
            try {
                // If the manifest has no meta-data bundle, getString throws, the catch below logs
                // it, and neither AppId nor WorkspaceId is put.
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                // 拿到appid
                String appId = appInfo.metaData.getString("mobilegw.appid");
                if (!TextUtils.isEmpty(appId)) {
                    // Conflict case: the asset has a non-empty AppId differing from the manifest.
                    // A non-debuggable build takes the asset value and a debuggable one keeps the
                    // manifest value, so manifest A and asset B yield B in release and A in debug.
                    if (assetProperties.containsKey("AppId") && !appId.equals(assetProperties.get("AppId")) && !TextUtils.isEmpty(assetProperties.get("AppId"))) {
                        ApplicationInfoProvider applicationInfoProvider = ApplicationInfoProvider.instance;
                        if (applicationInfoProvider.getContext() == null) {
                            applicationInfoProvider.setContext(context);
                        }

                        if (!applicationInfoProvider.isDebuggable()) {
                            appId = assetProperties.get("AppId");
                        }
                        LoggerFactory.traceLogger.debug("MpaasPropertiesUtil", "manifest 的 mobilegw.appid 和 mpaas.properties 中的 AppId 不一致，请检查，debug 包会取 manifest 中的值，为了运行时切换环境");
                    }
                } else {
                    // With no manifest value the asset value wins, even if empty; otherwise the
                    // literal UnknownAppId is used.
                    if (assetProperties.containsKey("AppId")) {
                        appId = assetProperties.get("AppId");
                    } else {
                        appId = "UnknownAppId";
                    }
                    LoggerFactory.traceLogger.debug("MpaasPropertiesUtil", "meta 中没有 mobilegw.appid，请检查是否有此项，或者检查此项的值是否是纯数字");
                }
                mergedProperties.put("AppId", appId);

                String workspaceId = appInfo.metaData.getString("workspaceId");
                // Same resolution rules as AppId, applied to the workspaceId meta-data key and the
                // WorkspaceId asset key.
                if (!TextUtils.isEmpty(workspaceId)) {
                    if (assetProperties.containsKey("WorkspaceId") && !workspaceId.equals(assetProperties.get("WorkspaceId")) && !TextUtils.isEmpty(assetProperties.get("WorkspaceId"))) {
                        ApplicationInfoProvider applicationInfoProvider = ApplicationInfoProvider.instance;
                        if (applicationInfoProvider.getContext() == null) {
                            applicationInfoProvider.setContext(context);
                        }

                        if (!applicationInfoProvider.isDebuggable()) {
                            workspaceId = assetProperties.get("WorkspaceId");
                        }
                        LoggerFactory.traceLogger.debug("MpaasPropertiesUtil", "manifest 的 workspaceId 和 mpaas.properties 中的 WorkspaceId 不一致，请检查，debug 包会取 manifest 中的值，为了运行时切换环境");
                    }
                } else {
                    if (assetProperties.containsKey("WorkspaceId")) {
                        workspaceId = assetProperties.get("WorkspaceId");
                    } else {
                        workspaceId = "UnknownWorkspaceId";
                    }
                    LoggerFactory.traceLogger.debug("MpaasPropertiesUtil", "meta 中没有 workspaceId，请检查是否有此项，或者检查此项的值是否是纯数字");
                }
                mergedProperties.put("WorkspaceId", workspaceId);
            } catch (Exception e) {
                LoggerFactory.traceLogger.debug("MpaasPropertiesUtil", "解析 mpaas properties 时发生异常：" + e.getMessage());
            }

            // The three keys settled above are dropped so the asset cannot overwrite them; every
            // other asset entry is logged and copied in, replacing any same-named key already
            // present.
            if (assetProperties.size() > 0) {
                if (assetProperties.containsKey("AppId")) {
                    assetProperties.remove("AppId");
                }

                if (assetProperties.containsKey("WorkspaceId")) {
                    assetProperties.remove("WorkspaceId");
                }

                if (assetProperties.containsKey("Platform")) {
                    assetProperties.remove("Platform");
                }

                if (assetProperties.size() > 0) {
                    Iterator<Map.Entry<String, String>> iterator = assetProperties.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> entry = iterator.next();
                        LoggerFactory.traceLogger.info("MpaasPropertiesUtil", "mpaas.properties 的 <" + entry.getKey() + "," + entry.getValue() + "> 合并进最终结果。");
                        mergedProperties.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        }
        return mergedProperties;
    }

    public static String getMetaData(String name) {
        // Results are cached by name, including null values read from a present meta-data bundle,
        // so such names are not looked up again.
        if (metaDataCache.containsKey(name)) {
            return metaDataCache.get(name);
        }

        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = ApplicationInfoProvider.instance.getMetaDataAppInfo();
        } catch (Throwable t) {
            t.printStackTrace();
        }

        try {
            // When no ApplicationInfo or meta-data bundle is available, nothing is cached and null
            // is returned, so a later call retries.
            if (null != applicationInfo && applicationInfo.metaData != null) {
                String data = applicationInfo.metaData.getString(name);
                metaDataCache.put(name, data);
                return data;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }
}

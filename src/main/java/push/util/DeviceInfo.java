/*
 * Builds the app and install identity: package name, version name and a client id that is created
 * on first use, stored in PreferenceStore and then reused for the RPC fields and the static
 * deviceId.
 */
package push.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.UUID;

import app.mpaas.push.store.PreferenceStore;

/**
 * The app and install identity the push registration and RPC send. The client id is made once
 * per install and kept in the push settings.
 */
public final class DeviceInfo {
    /**
     * Set by each from() call; getDeviceId returns an empty string until the first call.
     */
    public static String deviceId;

    public String appPackageName;
    public String appVersion;
    public String clientId;
    public String rpcPackageName;
    public String rpcClientId;

    public static DeviceInfo from(Context context) {
        DeviceInfo info = new DeviceInfo();
        info.appPackageName = context.getPackageName();
        // Stays empty when the package lookup fails or the version name is null.
        info.appVersion = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(info.appPackageName, 0);
            if (packageInfo.versionName != null) {
                info.appVersion = packageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        PreferenceStore store = PreferenceStore.getInstance(context);
        String clientId = store.getString("clientId");
        if (clientId == null || clientId.length() == 0) {
            // A random UUID without dashes gives 32 hex characters, and storing it keeps the same
            // id for later calls.
            clientId = UUID.randomUUID().toString().replace("-", "");
            store.put("clientId", clientId);
        }
        info.clientId = clientId;
        info.rpcPackageName = info.appPackageName;
        info.rpcClientId = clientId;
        deviceId = clientId;
        return info;
    }

    public static String getDeviceId() {
        return deviceId == null ? "" : deviceId;
    }
}

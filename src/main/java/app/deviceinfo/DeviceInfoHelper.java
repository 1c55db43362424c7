/*
 * Static shortcuts that look up the current DeviceInfo through the DeviceInfoManager singleton on
 * every call.
 */
package app.deviceinfo;

public final class DeviceInfoHelper {

    public final static DeviceInfo getManager() {
        return DeviceInfoManager.getInstance().get();
    }

    public static final String getAppVersion() {
        return getManager().getAppVersion();
    }
}

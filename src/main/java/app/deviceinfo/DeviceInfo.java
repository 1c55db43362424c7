/*
 * Contract for reading device id, OS version, app version and channel strings.
 */
package app.deviceinfo;

public interface DeviceInfo {
    String getDeviceId();
    String getOsVersion();
    String getAppVersion();
    String getChannel();
}

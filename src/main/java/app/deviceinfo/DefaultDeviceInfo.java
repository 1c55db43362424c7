package app.deviceinfo;

import android.os.Build;

import com.aihuanhuan.network.BuildConfig;

/**
 * Default from DeviceInfoManager.createDefault: the OS release and this build's version and
 * flavour. It has no context, so the device id is empty.
 */
public class DefaultDeviceInfo implements DeviceInfo {

    @Override
    public String getDeviceId() {
        return "";
    }

    @Override
    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    @Override
    public String getAppVersion() {
        return BuildConfig.VERSION_NAME;
    }

    @Override
    public String getChannel() {
        return BuildConfig.FLAVOR;
    }
}

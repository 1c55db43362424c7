package app.device;

import android.content.Context;
import android.provider.Settings;

/**
 * Identifiers of this device.
 */
public class DeviceIds {

    /**
     * The device's Android id.
     */
    public static String getUid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}

package sdk.net.client.core.toolkit.log;

import android.util.Log;

/**
 * Debug log of the net probe tasks.
 */
public final class NetProbeLogger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}

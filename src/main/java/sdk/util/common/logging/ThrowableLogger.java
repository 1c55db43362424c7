package sdk.util.common.logging;

import android.util.Log;

/**
 * Logs a throwable after the message already built in the given builder.
 */
public final class ThrowableLogger {

    public static void log(Throwable throwable, StringBuilder message, String tag) {
        Log.w(tag, message.append(throwable).toString(), throwable);
    }
}

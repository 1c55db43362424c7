package app.apm;

import android.util.Log;

/**
 * LoggerFactory.logger: the APM timer's own log, written to Android's Log.
 */
public class ApmLogger {
    public void i(String tag, String message) {
        Log.i(tag, message);
    }

    public void e(String tag, String message) {
        Log.e(tag, message);
    }

    public void e(String tag, Throwable throwable) {
        Log.e(tag, "", throwable);
    }
}

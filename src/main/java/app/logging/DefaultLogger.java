/*
 * Logger that forwards every call straight to android.util.Log at the matching priority. Some
 * overloads give the same output: info2 behaves exactly like info, and error2 and error(tag,
 * Throwable) both log an empty message with the throwable.
 */
package app.logging;

import android.util.Log;

public class DefaultLogger implements Logger {

    @Override
    public void debug(String tag, String content) {
        Log.d(tag, content);
    }

    @Override
    public void warn(String tag, String content, final Throwable t) {
        Log.w(tag, content, t);
    }

    @Override
    public void warn(String tag, Throwable t) {
        // An empty message is passed so that only the throwable is reported under this tag.
        Log.w(tag, "", t);
    }

    @Override
    public void warn(String tag, String str) {
        Log.w(tag, str);
    }

    @Override
    public void verbose(String tag, String content) {
        Log.v(tag, content);
    }

    @Override
    public void info(String tag, String content) {
        Log.i(tag, content);
    }

    @Override
    public void info2(String tag, String content) {
        Log.i(tag, content);
    }

    @Override
    public void error(String tag, String content) {
        Log.e(tag, content);
    }

    @Override
    public void error2(String tag, final Throwable t) {
        Log.e(tag, "", t);
    }

    @Override
    public void error(String tag, Throwable t) {
        Log.e(tag, "", t);
    }

    @Override
    public void error(String tag, String content, final Throwable t) {
        Log.e(tag, content, t);
    }
}

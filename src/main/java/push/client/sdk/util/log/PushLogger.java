/*
 * Static wrappers over android.util.Log. Tags are "Push." plus a class's simple name, and the
 * overloads choose the level: DEBUG for log with a message or with a tag and message, WARN for log
 * with a throwable.
 */
package push.client.sdk.util.log;

import android.content.Context;
import android.util.Log;

/**
 * The push code's static logger, written to android.util.Log under a "Push." tag.
 */
public final class PushLogger {
    public static final String DEFAULT_TAG = "Push";

    public static String getTag(Class<?> clazz) {
        // For example, getTag(Connection.class) gives "Push.Connection".
        return createTag(clazz.getSimpleName());
    }

    public static String createTag(String name) {
        return DEFAULT_TAG + "." + name;
    }

    public static void init(Context context) {
        log(DEFAULT_TAG, "log init for " + context.getPackageName());
    }

    public static void log(String msg) {
        log(Log.DEBUG, DEFAULT_TAG, msg);
    }

    public static void log(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void log(String msg, Throwable throwable) {
        Log.w(DEFAULT_TAG, msg, throwable);
    }

    public static void log(int priority, String tag, String msg) {
        // String.valueOf prints a null message as "null", because Log.println rejects a null
        // message.
        Log.println(priority, tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void info(String msg) {
        log(Log.INFO, DEFAULT_TAG, msg);
    }

    public static void info(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void info(String tag, String msg, Throwable throwable) {
        Log.i(tag, msg, throwable);
    }

    public static void error(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }

    public static void warn(String tag, String msg) {
        log(Log.WARN, tag, msg);
    }

    public static void error(Throwable throwable) {
        // Logs only the throwable, at ERROR under the default tag with an empty message;
        // logException also comes through here.
        Log.e(DEFAULT_TAG, "", throwable);
    }

    public static void logException(Throwable throwable) {
        error(throwable);
    }
}

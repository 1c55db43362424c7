package app.push.sdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats a time in millis for the push logs; 0 (never) stays "0".
 */
public final class TimeFormatter {
    public static String format(long time) {
        if (time <= 0) {
            return String.valueOf(time);
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(time));
    }
}

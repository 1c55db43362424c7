/*
 * Static initializer converts two durations and discards them; requireInstance always throws
 * IllegalStateException.
 */
package app.guard.util;

import java.util.concurrent.TimeUnit;

public class TimedGuard {
    static {
        TimeUnit.MINUTES.toMillis(15L);
        TimeUnit.SECONDS.toMillis(30L);
    }

    public static void requireInstance() {
        throw new IllegalStateException("need createInstance befor use");
    }
}

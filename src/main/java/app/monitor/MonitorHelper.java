/*
 * Static entry points for phase tracking that fetch the current MonitorService from the
 * MonitorManager singleton and forward the arguments unchanged. Each wrapper catches every
 * Throwable, including failures from getInstance or get, so callers never see an exception from
 * monitoring.
 */
package app.monitor;

import app.ServiceLoader;
import app.util.StringJoiner;
import java.util.Map;
import java.util.logging.Level;

public class MonitorHelper {

    public static void startLinkRecordPhase(final String type,
                                         final String pseudonym,
                                         final Map<String, String> extras) {
        try {
            MonitorManager.getInstance().get().startLinkRecordPhase(type, pseudonym, extras);
        } catch (Throwable throwable) {
            // A failure is written as a warning only when that level is enabled, with the
            // throwable's toString in the message and the throwable itself attached.
            if (ServiceLoader.isLoggable(Level.WARNING)) {
                String message = StringJoiner.builder("[startLinkRecordPhase] Exception = ").append(throwable.toString()).toString();
                // Logging is itself guarded so that an error while reporting cannot escape the
                // helper.
                try {
                    ServiceLoader.LOGGER.log(Level.WARNING, message, throwable);
                } catch (Throwable ignored) {
                }
            }
        }

    }

    public static void endLinkRecordPhase(final String type,
                              final String pseudonym,
                              final Map<String, String> extras) {
        try {
            MonitorManager.getInstance().get().endLinkRecordPhase(type, pseudonym, extras);
        } catch (Throwable throwable) {
            if (ServiceLoader.isLoggable(Level.WARNING)) {
                String message = StringJoiner.builder("[endLinkRecordPhase] Exception = ").append(throwable.toString()).toString();
                try {
                    ServiceLoader.LOGGER.log(Level.WARNING, message, throwable);
                } catch (Throwable ignored) {
                }
            }
        }

    }
}

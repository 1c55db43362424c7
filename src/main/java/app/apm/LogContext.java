package app.apm;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * LoggerFactory.logContext: the application context LoggerFactory.init was given, plus the facts
 * about the running process that the log services need.
 */
public class LogContext extends ContextWrapper {

    public LogContext(Context base) {
        super(base);
    }

    /**
     * True in the app's ":tools" process.
     */
    public boolean isProcessInTools() {
        return Application.getProcessName().endsWith(":tools");
    }

    public Configuration getConfiguration() {
        return new Configuration(Application.getProcessName());
    }

    /**
     * processType: 1 for the main process, 2 for the ":push" process, 4 for the ":tools" process.
     */
    public static class Configuration {
        private final int processType;

        public Configuration(String processName) {
            processType = processName.endsWith(":push") ? 2 : processName.endsWith(":tools") ? 4 : 1;
        }

        public int getProcessType() {
            return processType;
        }
    }
}

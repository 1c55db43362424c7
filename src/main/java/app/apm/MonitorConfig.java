package app.apm;

/**
 * LoggerFactory.monitorConfig: whether the monitor item is on. Off until something enables it.
 */
public class MonitorConfig {
    public boolean monitorItemEnabled;

    public boolean isMonitorItemEnabled() {
        return monitorItemEnabled;
    }
}

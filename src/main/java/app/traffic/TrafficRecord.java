package app.traffic;

/**
 * One request's traffic, as TrafficMonitor.recordTraffic reads it.
 */
public class TrafficRecord {
    public String host;
    public String url;
    public String networkType;
    public long uploadSize;
    public long downloadSize;
}

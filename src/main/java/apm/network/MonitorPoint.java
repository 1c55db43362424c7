/*
 * Enumerates monitoring points, each paired with a fixed lowercase label that getDes returns.
 */
package apm.network;

/**
 * 监控点，每个监控点带有一个描述
 */
public enum MonitorPoint {
    MONITORPOINT_PERFORMANCE("performance"),
    MONITORPOINT_SDKMONITOR("sdkmonitor"),
    MONITORPOINT_NETWORK("network"),
    MONITORPOINT_WEBAPP("webapp"),
    MONITORPOINT_H5EXCEPTION("h5exception"),
    MONITORPOINT_FOOTPRINT("footprint"),
    MONITORPOINT_KEYBIZTRACE("keybiztrace");

    /**
     * Final and set only by the constructor, so labels never change.
     */
    private final String des;

    MonitorPoint(String des) {
        this.des = des;
    }

    public String getDes() {
        return des;
    }
}

/*
 * Beyond the two stored strings, the static block reads the descriptors of five other MonitorPoint
 * constants and of most ApmModule constants and keeps none of them. Referring to either field
 * therefore first initializes MonitorPoint and ApmModule.
 */
package app.apm;

import apm.network.MonitorPoint;

/**
 * Holds two descriptor strings that are copied once from MonitorPoint constants during class
 * initialization.
 */
public class MonitorPoints {
    /**
     * Holds MONITORPOINT_NETWORK's descriptor as it was when this class initialized; later changes
     * to that descriptor are not reflected here.
     */
    public static final String networkDesc;
    /**
     * Likewise fixed to MONITORPOINT_FOOTPRINT's descriptor at class initialization.
     */
    public static final String footprintDesc;

    static {
        // The results of this call and of the other unassigned getDes and getDesc calls are
        // discarded, but the block still runs them in order, so an exception from any one stops
        // class initialization and later uses of MonitorPoints fail with NoClassDefFoundError.
        MonitorPoint.MONITORPOINT_PERFORMANCE.getDes();
        MonitorPoint.MONITORPOINT_SDKMONITOR.getDes();
        networkDesc = MonitorPoint.MONITORPOINT_NETWORK.getDes();
        MonitorPoint.MONITORPOINT_WEBAPP.getDes();
        MonitorPoint.MONITORPOINT_H5EXCEPTION.getDes();
        footprintDesc = MonitorPoint.MONITORPOINT_FOOTPRINT.getDes();
        MonitorPoint.MONITORPOINT_KEYBIZTRACE.getDes();
        // Reading an ApmModule constant forces ApmModule's initialization, which builds all 32
        // constants with their desc and threshold.
        ApmModule.USER_BEHAVIOR.getDesc();
        ApmModule.MPAAS_BEHAVIOR.getDesc();
        ApmModule.MPAAS_PERFORMANCE.getDesc();
        ApmModule.MPAAS_EXCEPTION.getDesc();
        ApmModule.ALIVE.getDesc();
        ApmModule.AUTOMATION.getDesc();
        ApmModule.CRASH.getDesc();
        ApmModule.ANR.getDesc();
        ApmModule.LAG.getDesc();
        ApmModule.LAUNCH.getDesc();
        ApmModule.TRAFFIC.getDesc();
        ApmModule.APM_NET.getDesc();
        ApmModule.APM_NET_CUSTOM.getDesc();
        ApmModule.HOT_PATCH.getDesc();
        ApmModule.PUSH.getDesc();
        ApmModule.SYNC.getDesc();
        ApmModule.SCAN.getDesc();
        ApmModule.TINY_APP.getDesc();
        ApmModule.NEBULA.getDesc();
        ApmModule.RPC.getDesc();
        ApmModule.UPGRADE.getDesc();
        ApmModule.CONFIG_SERVICE.getDesc();
        ApmModule.SHARE.getDesc();
        ApmModule.STORAGE.getDesc();
        ApmModule.LBS.getDesc();
        ApmModule.CDP.getDesc();
        ApmModule.DEVICE.getDesc();
    }
}

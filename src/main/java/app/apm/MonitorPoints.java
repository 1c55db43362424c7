package app.apm;

import i.c.c.a.c.a.network.ResponseResult;

/**
 * Holds two descriptor strings that are copied once from ResponseResult constants during class
 * initialization.
 */
public class MonitorPoints {
    public static final String networkDesc;
    public static final String footprintDesc;

    static {
        ResponseResult.MONITORPOINT_PERFORMANCE.getDes();
        ResponseResult.MONITORPOINT_SDKMONITOR.getDes();
        networkDesc = ResponseResult.MONITORPOINT_NETWORK.getDes();
        ResponseResult.MONITORPOINT_WEBAPP.getDes();
        ResponseResult.MONITORPOINT_H5EXCEPTION.getDes();
        footprintDesc = ResponseResult.MONITORPOINT_FOOTPRINT.getDes();
        ResponseResult.MONITORPOINT_KEYBIZTRACE.getDes();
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

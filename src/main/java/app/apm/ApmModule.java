/*
 * Enumerates monitored modules, pairing each constant with a desc string and an integer threshold
 * set at construction. The thresholds used are 1, 10, 50 or 100, and nothing in this enum
 * interprets them. MonitorPoints reads getDesc on most constants during its own static
 * initialization.
 */
package app.apm;

public enum ApmModule {
    APM_NET_CUSTOM("mPaaSCustomAPMNetAndroid", 50),
    APM_NET("mPaaSAPMNetAndroid", 50),
    APM_H5("mPaaSAPMH5Android", 10),
    MPAAS_CLIENT("mPaaSClientAndroid", 1),
    AP_MULTIMEDIA("mPaaSARTVCAndroid", 50),
    SAFE_KEYBOARD("mPaaSSafeKeyboardAndroid", 50),
    OCR("mPaaSOCRAndroid", 50),
    TRAFFIC("mPaaSTrafficAndroid", 1),
    DEVICE("mPaaSDeviceAndroid", 50),
    CDP("mPaaSCDPAndroid", 50),
    LBS("mPaaSLBSAndroid", 50),
    STORAGE("mPaaSStorageAndroid", 50),
    SHARE("mPaaSShareAndroid", 50),
    CONFIG_SERVICE("mPaaSConfigServiceAndroid", 50),
    UPGRADE("mPaaSUpgradeAndroid", 50),
    RPC("mPaaSRPCAndroid", 50),
    NEBULA("mPaaSNebulaAndroid", 50),
    TINY_APP("mPaaSTinyAppAndroid", 50),
    SCAN("mPaaSScanAndroid", 1),
    SYNC("mPaaSSyncAndroid", 50),
    PUSH("mPaaSPushAndroid", 1),
    HOT_PATCH("mPaaSHotPatchAndroid", 50),
    LAUNCH("mPaaSLaunchAndroid", 1),
    LAG("mPaaSLAGAndroid", 1),
    ANR("mPaaSANRAndroid", 1),
    CRASH("mPaaSCrashAndroid", 1),
    AUTOMATION("mPaaSAutomationAndroid", 50),
    ALIVE("mPaaSAliveAndroid", 1),
    MPAAS_EXCEPTION("mPaaSExceptionAndroid", 100),
    MPAAS_PERFORMANCE("mPaaSPerformanceAndroid", 100),
    MPAAS_BEHAVIOR("mPaaSBehaviorAndroid", 100),
    USER_BEHAVIOR("UserBehaviorAndroid", 50);

    /**
     * Public and not final, so an assignment through any reference changes what every later
     * getDesc call on that constant returns, across the process.
     */
    public String desc;
    /**
     * Equally mutable; only APM_H5 uses 10, and MPAAS_EXCEPTION, MPAAS_PERFORMANCE and
     * MPAAS_BEHAVIOR are the only constants at 100.
     */
    public int threshold;
    ApmModule(String desc, int threshold) {
        this.desc = desc;
        this.threshold = threshold;
    }

    public final String getDesc() {
        return desc;
    }

    public final int getThreshold() {
        return threshold;
    }
}

/*
 * Runnable that stops the tester held by the given SpeedTest, then logs that the stop task ran.
 */
package sdk.net.client.core.toolkit.netprobe;

import sdk.net.client.core.toolkit.log.NetProbeLogger;

public class SpeedTestStopTask implements Runnable {
    public final SpeedTest speedTest ;

    public SpeedTestStopTask(SpeedTest speedTest) {
        this.speedTest = speedTest;
    }

    @Override
    public void run() {
        this.speedTest.tester.stop();
        NetProbeLogger.d("","stop speed test task");
    }
}

package sdk.net.client.core.toolkit.netprobe;

/**
 * A speed test; SpeedTestStopTask stops its running tester.
 */
public class SpeedTest {

    public interface Tester {
        void stop();
    }

    public Tester tester;
}

package i.c.c.a.g.netprobe;

/**
 * A speed test; SpeedTestStopTask stops its running tester.
 */
public class SpeedTest {

    public interface Tester {
        void stop();
    }

    public Tester tester;
}

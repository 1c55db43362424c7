/*
 * Checks where TrafficMonitor gets its limits. On first use they come from the bundled
 * trafficMonitor.config, and after updateConfig they come from the JSON text passed in. setUp
 * clears the static instance, so getInstance builds a new monitor in each test. CONFIG holds
 * global limits, two host entries and one URL entry; the second host entry names only a host.
 */
package app.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import app.common.config.ConfigFileReader;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrafficMonitorTest {

    /**
     * The api.test entry sets chunkSizeThreshold but no chunkReportRepeat or dataReportSize.
     * broken.test has no sizes at all.
     */
    private static final String CONFIG = "{\"uploadOverflowSize\":1000,\"downloadOverflowSize\":2000,\"totalOverflowSize\":3000,"
            + "\"hostList\":[{\"host\":\"api.test\",\"reportSize\":10,\"overflowSize\":20,\"degradeSize\":30,\"reportRepeat\":1,"
            + "\"overflowRepeat\":2,\"degradeRepeat\":3,\"chunkSizeThreshold\":99},{\"host\":\"broken.test\"}],"
            + "\"urlList\":[{\"url\":\"https://api.test/a\",\"reportRepeat\":4,\"overflowRepeat\":5,\"degradeRepeat\":6}]}";

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        TrafficMonitor.instance = null;
    }

    @Test
    public void limitsComeFromTheBundledConfig() {
        // The raw asset text is matched as an exact substring, including the space after the
        // colon.
        assertTrue(ConfigFileReader.readConfig(context, "trafficMonitor.config").contains("\"uploadOverflowSize\": 51200"));
        TrafficMonitor monitor = TrafficMonitor.getInstance(context);
        // The three global sizes from the asset land in uploadLimit, downloadLimit and totalLimit.
        assertEquals(51200, monitor.uploadLimit);
        assertEquals(153600, monitor.downloadLimit);
        assertEquals(204800, monitor.totalLimit);
    }

    @Test
    public void anUpdatedConfigIsParsedAndKeptOverTheBundledOne() {
        TrafficMonitor.getInstance(context).updateConfig(CONFIG);
        // This monitor is built directly, not through getInstance, yet it reads the updated
        // values. So the updated config is kept where a new monitor loads it instead of the
        // bundled file.
        TrafficMonitor monitor = new TrafficMonitor(context);
        assertEquals(1000, monitor.uploadLimit);
        assertEquals(3000, monitor.totalLimit);
        TrafficMonitor.HostConfig host = monitor.hostConfigs.get("api.test");
        assertEquals(20, host.overflowSize);
        assertEquals(99, host.chunkSizeThreshold);
        // Host fields absent from the entry come out as -1.
        assertEquals(-1, host.chunkReportRepeat);
        assertEquals(-1, host.dataReportSize);
        // A host entry without sizes is left out of hostConfigs entirely.
        assertFalse(monitor.hostConfigs.containsKey("broken.test"));
        assertEquals(5, monitor.urlConfigs.get("https://api.test/a").overflowRepeat);
    }

    @Test
    public void aConfigWithUrlsAndNoHostsKeepsItsUrls() {
        // This config has no hostList key, and its urlList must still be parsed.
        TrafficMonitor.getInstance(context).updateConfig(
                "{\"urlList\":[{\"url\":\"https://api.test/b\",\"reportRepeat\":1,\"overflowRepeat\":2,\"degradeRepeat\":3}]}");
        // getInstance returns the instance updateConfig ran on, so this reads the updated state.
        assertEquals(2, TrafficMonitor.getInstance(context).urlConfigs.get("https://api.test/b").overflowRepeat);
    }
}

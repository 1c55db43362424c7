/*
 * Checks that phase calls made through MonitorHelper reach the monitor that MonitorManager loads,
 * here RecordingMonitor.
 */
package app.monitor;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MonitorHelperTest {

    @Test
    public void phasesReachTheLoadedMonitor() {
        // Clears the cached manager so getInstance loads the monitor afresh in this test.
        MonitorManager.manager = null;
        MonitorHelper.startLinkRecordPhase("link", "p1", Collections.singletonMap("k", "v"));
        MonitorHelper.endLinkRecordPhase("link", "p1", null);
        RecordingMonitor monitor = (RecordingMonitor) MonitorManager.getInstance().get();
        // Null extras come out as the word null through string concatenation.
        assertEquals(Arrays.asList("start link p1 {k=v}", "end link p1 null"), monitor.calls);
    }
}

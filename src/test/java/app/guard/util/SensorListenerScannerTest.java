package app.guard.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import app.apm.MonitorPoints;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SensorListenerScannerTest {

    @Test
    public void dumpRecordsTheFootprint() {
        assertNotNull(SensorListenerScanner.collectSensorListeners());
        assertEquals(MonitorPoints.footprintDesc, SensorListenerScanner.dumpSensorListeners());
    }
}

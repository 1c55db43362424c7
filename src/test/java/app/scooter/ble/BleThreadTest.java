/*
 * Drives the BLE worker under Robolectric and turns each callback it makes into a text label in a
 * shared list, so a test can assert the exact order of events. Before every test, setUp builds a
 * fresh worker wired to a Recorder, and tearDown releases it afterwards. await polls a condition
 * and, on each pass, advances the shadowed main looper and sleeps briefly, so work queued on the
 * looper or on other threads gets a chance to run.
 */
package app.scooter.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BleThreadTest {

    private BleThread bleThread;
    /**
     * The list is synchronized because the test thread reads it while callbacks may append from
     * whichever thread the worker uses.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() {
        bleThread = new BleThread(RuntimeEnvironment.getApplication(), "test");
        bleThread.setup(new Recorder());
    }

    @After
    public void tearDown() {
        bleThread.release();
    }

    /** The callback as the charger screens read it: the labels they log. */
    private class Recorder implements ChargerCallback {
        public void onScanStop() { events.add("onScanStop"); }
        public void onScanTimeout() { events.add("onScanTimeout"); }
        /**
         * Every boolean callback returns false. onStatus and onData record nothing, so the list
         * holds only scan, connect and result labels.
         */
        public boolean onDisconnect() { events.add("onDisconnect"); return false; }
        public boolean onConnect() { events.add("onConnect"); return false; }
        public boolean onStatus(int status) { return false; }
        /**
         * Only the first parameter is logged, so params must hold at least one element for this
         * callback to run without throwing.
         */
        public boolean onChargerResult(int command, int result, String[] params) {
            events.add("result " + command + " " + result + " " + params[0]);
            return false;
        }
        public boolean onData(int type, byte[] data) { return false; }
        public void onScanStart() { events.add("onScanStart"); }
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 20000 ms of wall time. Each pass advances main-looper time by 100 ms but
        // sleeps only 20 ms, so delayed posts come due faster than real time.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out: " + events, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void aScanThatFindsNoChargerTimesOut() throws Exception {
        // A 200 ms scan timeout keeps the wait short instead of waiting out the worker's own
        // value.
        bleThread.scanTimeout = 200;
        // No device exists under Robolectric, so this scan can end only by timing out.
        bleThread.startScan("00:00:00:00:00:00", "");

        await(() -> events.contains("onScanTimeout"));

        // The list must match exactly: scan start, then timeout, with no onScanStop or connect
        // label between them.
        assertEquals(List.of("onScanStart", "onScanTimeout"), events);
        assertFalse(bleThread.isBleConnected());
    }
}

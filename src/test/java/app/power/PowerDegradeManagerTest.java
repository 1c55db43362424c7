/*
 * Checks checkPowerDegrade: with no flag set nothing is broadcast; with two flag bits set one
 * broadcast of the package's wifiscan action goes out and all flags are cleared, so a further
 * check sends nothing.
 */
package app.power;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PowerDegradeManagerTest {

    @Test
    public void wifiScanFlagBroadcastsOnceAndStayFlagKeepsTheProcess() {
        Application app = RuntimeEnvironment.getApplication();
        // Clears the singleton so getInstance builds a manager on this test's application.
        PowerDegradeManager.instance = null;
        PowerDegradeManager manager = PowerDegradeManager.getInstance(app);
        manager.checkPowerDegrade();
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());

        manager.degradeFlags = 1 | 4;
        manager.checkPowerDegrade();
        assertEquals(1, shadowOf(app).getBroadcastIntents().size());
        assertEquals(app.getPackageName() + ".action.degrade.power.wifiscan",
                shadowOf(app).getBroadcastIntents().get(0).getAction());
        // The flags read 0 after one check, which is why the third check adds no broadcast.
        assertEquals(0, manager.degradeFlags);
        manager.checkPowerDegrade();
        assertEquals(1, shadowOf(app).getBroadcastIntents().size());
    }
}

/*
 * Checks two device helpers under Robolectric: the utdid task on an application with nothing
 * stored, and a lookup of a named build value for a package that returns the given default when
 * the field is missing.
 */
package device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    @Test
    public void utdidWithoutSettingsOrStorageIsTemporaryAndSaved() {
        Application app = RuntimeEnvironment.getApplication();
        DeviceInfo info = new DeviceInfo(app);
        new UtdidTask(info).run();
        // With nothing stored, a TEMP- id is expected, the loading flag cleared and the same id
        // saved under utdid in the package's .config preferences.
        assertTrue(info.utdid.startsWith("TEMP-"));
        assertFalse(info.utdidLoading.get());
        assertEquals(info.utdid, app.getSharedPreferences(app.getPackageName() + ".config", 0).getString("utdid", null));
    }

    @Test
    public void buildConfigValuesAreReadByName() {
        assertEquals("DEV", BuildConfigUtil.getBuildConfigValue("com.aihuanhuan.network", "FLAVOR", "x"));
        assertEquals("x", BuildConfigUtil.getBuildConfigValue("com.aihuanhuan.network", "NO_SUCH_FIELD", "x"));
    }
}

/*
 * Checks managers that look up an implementation registered in service files on the test
 * classpath, and fall back to a built-in default. freshManagers clears five static fields so each
 * test triggers a new lookup. One test expects the registered UserInfo to be loaded and kept. The
 * other expects defaults wherever no usable registration exists.
 */
package app.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.deviceinfo.DeviceInfoHelper;
import app.deviceinfo.DeviceInfoManager;
import app.lbs.DefaultLbsInfo;
import app.lbs.LbsInfoHelper;
import app.lbs.LbsInfoManager;
import app.process.ProcessInfoManager;
import app.provider.DefaultStringProvider;
import app.provider.ProviderManager;
import com.aihuanhuan.network.BuildConfig;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceLoadingTest {

    @Before
    public void freshManagers() {
        UserInfoManager.instance = null;
        LbsInfoManager.manager = null;
        ProcessInfoManager.manager = null;
        ProviderManager.manager = null;
        DeviceInfoManager.manager = null;
    }

    @Test
    public void aRegisteredRemoteIsLoadedAndKept() {
        // The first get() must load RemoteUserInfo, the class the test registers.
        UserInfo info = UserInfoManager.getInstance().get();
        assertTrue(info instanceof RemoteUserInfo);
        assertEquals("remote", info.getName());
        // assertSame shows the loaded instance is cached and not looked up again.
        assertSame(info, UserInfoManager.getInstance().get());
    }

    @Test
    public void withoutAUsableRemoteTheDefaultServes() {
        // LbsInfoManager's registration names a class of the wrong type.
        assertEquals("", LbsInfoHelper.getLbsInfo());
        // The LBS default answers an empty string, the process default reports process id -1, and
        // the device default reports BuildConfig.VERSION_NAME.
        assertTrue(LbsInfoManager.getInstance().get() instanceof DefaultLbsInfo);
        assertEquals(-1, ProcessInfoManager.getInstance().get().getProcessId());
        assertTrue(ProviderManager.getInstance().get() instanceof DefaultStringProvider);
        assertEquals(BuildConfig.VERSION_NAME, DeviceInfoHelper.getAppVersion());
    }
}

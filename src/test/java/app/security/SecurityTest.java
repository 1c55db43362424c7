/*
 * Checks the security defaults. With no real service plugged in, SecurityHelper's sign returns a
 * shared invalid result and its cipher passes data through unchanged. The test also checks that
 * PluginManager is created once and only when a context is given, and that DefaultEngine refuses a
 * null context with SecException.
 */
package app.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.robolectric.RuntimeEnvironment;
import android.content.Context;
import app.security.core.PluginManager;
import app.security.core.engine.DefaultEngine;
import com.alibaba.wireless.security.open.SecException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecurityTest {

    @Test
    public void signAndCipherPassThroughTheDefaultService() {
        SignResult result = SecurityHelper.sign(new SecurityRequest());
        // sign must return the very same default instance, not an equal copy, and that instance
        // reports itself invalid.
        assertSame(SignResult.getDefault(), result);
        assertFalse(result.isValid());
        byte[] data = {1, 2, 3};
        // encrypt hands the input bytes back unchanged. decrypt of null answers an empty array,
        // not null.
        assertArrayEquals(data, SecurityHelper.getSecurityService().encrypt(data, "ua"));
        assertEquals(0, SecurityHelper.getSecurityService().decrypt(null).length);
    }

    @Test
    public void pluginManagerIsMadeOnceWithAContext() throws SecException {
        Context context = RuntimeEnvironment.getApplication();
        // A null context yields null and leaves no instance behind, so the next call with a real
        // context creates the manager.
        assertNull(PluginManager.getInstance(null, "appKey"));
        PluginManager manager = PluginManager.getInstance(context, "appKey");
        // Once the manager exists, a different second argument still returns the same instance.
        assertSame(manager, PluginManager.getInstance(context, "other"));
    }

    @Test
    public void anEngineWithoutContextFails() {
        try {
            // Reaching fail() would mean initialize accepted a null context. The test passes only
            // when SecException is thrown.
            new DefaultEngine("appKey").initialize(null);
            fail();
        } catch (SecException expected) {
        }
    }
}

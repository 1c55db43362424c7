/*
 * Checks that SecureStorage writes a preference into the named SharedPreferences file in a form
 * other than the plain value. The value must read back as the original, and a key never stored
 * must read as null.
 */
package com.alipay.apmobilesecuritysdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecureStorageTest {

    @Test
    public void preferencesAreStoredEncrypted() {
        Context context = RuntimeEnvironment.getApplication();
        SecureStorage.putPreference(context, "secure_store", "apdid", "value-1");
        // Reading the same file and key directly shows the raw stored text, which must differ from
        // value-1.
        String stored = context.getSharedPreferences("secure_store", 0).getString("apdid", null);
        assertNotEquals("value-1", stored);
        assertEquals("value-1", SecureStorage.getPreference(context, "secure_store", "apdid"));
        assertNull(SecureStorage.getPreference(context, "secure_store", "missing"));
    }
}

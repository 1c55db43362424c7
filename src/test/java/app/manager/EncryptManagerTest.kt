package app.manager

import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Robolectric has no AndroidKeyStore provider, so what runs here is the app's own fallback: the
 * key store stays null, encrypt2/decrypt2 answer null (Config then stores nothing), and each
 * getInstance tries to build the key store again.
 */
@RunWith(RobolectricTestRunner::class)
class EncryptManagerTest {
    @Test
    fun withoutAndroidKeyStoreAnswersNullAndRetries() {
        EncryptManager.util.initialize()
        val manager = EncryptManager.getInstance()
        assertNull(manager.keyStore)
        assertNull(manager.encrypt2("someone@example.com"))
        assertNull(manager.decrypt2("YWJj,ZGVm"))
        assertNotSame(manager, EncryptManager.getInstance())
    }
}

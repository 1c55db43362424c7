package app.manager

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.security.KeyPairGenerator
import java.security.KeyStore

/**
 * Robolectric has no AndroidKeyStore provider, so what runs here is the app's own fallback: the
 * key store stays null, encrypt/decrypt answer null (Config then stores nothing), and each
 * getInstance tries to build the key store again.
 */
@RunWith(RobolectricTestRunner::class)
class EncryptManagerTest {
    @Test
    fun withoutAndroidKeyStoreAnswersNullAndRetries() {
        EncryptManager.util.initialize()
        val manager = EncryptManager.getInstance()
        assertNull(manager.keyStore)
        assertNull(manager.encrypt("someone@example.com"))
        assertNull(manager.decrypt("YWJj,ZGVm"))
        assertNotSame(manager, EncryptManager.getInstance())
    }

    @Test
    fun aCharacterAcrossTwoBlocksDecryptsWhole() {
        // In place of the AndroidKeyStore entry Robolectric lacks: a key store and an RSA pair.
        val manager = EncryptManager()
        manager.keyStore = KeyStore.getInstance(KeyStore.getDefaultType()).apply { load(null) }
        val pair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
        for ((name, key) in listOf("publicKey" to pair.public, "privateKey" to pair.private)) {
            EncryptManager::class.java.getDeclaredField(name).apply { isAccessible = true }.set(manager, key)
        }
        // 31 ASCII bytes, then the two bytes of "é": the first block ends between them.
        val email = "a".repeat(31) + "é@example.com"
        assertEquals(email, manager.decrypt(manager.encrypt(email)))
    }
}

/*
 * Keeps one RSA key pair in the Android Keystore under the alias "gn_keystore", creating it when
 * the alias is missing and loading it otherwise. encrypt cuts a string's UTF-8 bytes into 32-byte
 * chunks, encrypts each with the public key in encryptToArray and joins the Base64 blocks with
 * commas. decrypt splits that text, decrypts each block with the private key through decryptArray
 * and decryptBlock, and rebuilds the string. getInstance hands out one shared instance and
 * rebuilds it while keyStore is null. init, encryptToArray and decryptArray run under the same
 * lock.
 */
package app.manager

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import app.log.LogUtils
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.PrintWriter
import java.io.StringWriter
import java.math.BigInteger
import java.nio.charset.StandardCharsets
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.PublicKey
import java.util.Calendar
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.CipherOutputStream
import javax.security.auth.x500.X500Principal
import kotlin.math.min

class EncryptManager {

    companion object {
        /**
         * Volatile so the unlocked first read in Util.getInstance sees the reference only after it
         * was fully set, which the double-checked lock below relies on.
         */
        @Volatile private var instance: EncryptManager? = null
        val util = Util()

        fun getInstance(): EncryptManager = util.getInstance()
    }

    class Util {
        fun getInstance(): EncryptManager {
            // handling if keyStore is null.
            val store = instance?.keyStore
            // store is null both before the first build and when init failed to load the keystore.
            // Resetting instance lets the code below build a new one, so each call retries loading
            // until it succeeds.
            if (null == store) {
                instance = null
            }

            // Double-checked locking on this Util: only the first caller to find instance null
            // builds one, and threads that waited on the lock see it through the second check.
            return instance ?: synchronized(this) {
                instance ?: EncryptManager().also { instance = it }
            }
        }

        /**
         * Builds the shared instance at app start, so the key pair exists before first use.
         */
        fun initialize() {
            getInstance()
        }

        fun getStackTrace(e: Throwable?): String? {
            if (null == e) {
                return null
            }
            try {
                val stringWriter = StringWriter()
                val writer: PrintWriter?
                writer = PrintWriter(stringWriter)
                e.printStackTrace(writer)
                return stringWriter.toString()
            } catch (e: Exception) {
                LogUtils.instance.error("EncryptManager:getStackTrace:$e")
            } catch (e: Error) {
                LogUtils.instance.error("EncryptManager:getStackTrace:$e")
            }
            return null
        }

        fun subArray(original: ByteArray, start: Int, end: Int): ByteArray {
            // The result is always end - start bytes, with only min(original.size - start, end -
            // start) copied, so a range past the source ends in zeros: size 40, start 32, end 64
            // gives 32 bytes, 8 of them copied.
            val result = ByteArray(end - start)
            System.arraycopy(original, start, result, 0, min(original.size - start, result.size))
            return result
        }

    }

    var keyStore: KeyStore? = null
    /**
     * Set only in init; if init fails they stay null and every encrypt or decrypt call returns
     * null.
     */
    private var publicKey: PublicKey? = null
    private var privateKey: PrivateKey? = null

    private val lock = Object()

    init {
        LogUtils.instance.debug("EncryptManager:init:+")

        synchronized(lock) {
            try {
                keyStore = KeyStore.getInstance("AndroidKeyStore")
                // The Android Keystore takes no stream or password, but load(null) is still
                // required before any alias lookup.
                keyStore?.load(null)

                // A key is generated only when the alias is missing, so later builds, including
                // the retries from getInstance, reuse the same stored pair.
                if (keyStore?.containsAlias("gn_keystore") == false) {
                    LogUtils.instance.debug("EncryptManager:createKey: ${"gn_keystore"}")
                    val start = Calendar.getInstance()
                    val end = Calendar.getInstance()
                    end.add(Calendar.YEAR, 50)
                    // 2048-bit RSA limited to encrypt and decrypt with PKCS#1 padding, which must
                    // match the RSA/ECB/PKCS1Padding transformation used below or the keystore
                    // refuses the cipher.
                    val spec = KeyGenParameterSpec.Builder(
                        "gn_keystore", KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                        .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                        .setCertificateSubject(X500Principal("CN=Sample Name, O=Android Authority"))
                        .setCertificateSerialNumber(BigInteger.ONE)
                        .setKeyValidityStart(start.time)
                        .setKeyValidityEnd(end.time)
                        .setKeySize(2048)
                        .build()

                    // After the key is generated we can access it from the android keystore directly using its alias.

                    val kpg: KeyPairGenerator = KeyPairGenerator.getInstance(
                        KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore"
                    )
                    kpg.initialize(spec)
                    val kp = kpg.generateKeyPair()

                    publicKey = kp.public
                    privateKey = kp.private
                } else {
                    LogUtils.instance.debug("EncryptManager:contains:${"gn_keystore"}")
                    // Any entry that is not a PrivateKeyEntry fails this cast; the exception is
                    // caught below and the keys stay null.
                    val pke = keyStore?.getEntry("gn_keystore", null) as KeyStore.PrivateKeyEntry
                    val certificate = pke.certificate
                    publicKey = certificate.publicKey
                    privateKey = pke.privateKey
                }
            } catch (e: Exception) {
                // Errors are logged and swallowed, so construction never throws; the instance then
                // keeps whatever fields were set before the failure.
                LogUtils.instance.error("EncryptManager:init:$e,${util.getStackTrace(e)}")
                e.printStackTrace()
            } catch (e: Error) {
                LogUtils.instance.error("EncryptManager:init:err:$e,${util.getStackTrace(e)}")
                e.printStackTrace()
            }
        }

        LogUtils.instance.debug("EncryptManager:init-: $publicKey, $privateKey")
    }

    /**
     * Example: a 40-byte UTF-8 input gives two blocks, returned as "block1,block2". Base64 text
     * never holds a comma, so decrypt can split on it. Returns null when keyStore is null or
     * encryptToArray fails.
     */
    fun encrypt(strToEnr: String?): String? {

        if (null == (keyStore)) {
            LogUtils.instance.error("encrypt(s): key store is null")
            return null
        }

        val bytesArray: Array<String>? = encryptToArray(strToEnr)
        val arrayToStrWithComma: String? = bytesArray?.joinToString(",")
        if(null == arrayToStrWithComma) {
            LogUtils.instance.error("arrayToStrWithComma is null")
            return null
        }
        return arrayToStrWithComma
    }

    /**
     * Reverses encrypt by splitting on commas, decrypting each block and concatenating the
     * pieces. Trailing empty pieces are dropped, so an empty string yields no blocks and returns
     * null.
     */
    fun decrypt(strToDecr: String?): String? {
        if (null == (keyStore) ||
            null == (strToDecr)) {
            LogUtils.instance.error("decrypt(s): key store or cipher text is null")
            return null
        }

        val stringArray = strToDecr.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
        val appendString: Array<String>? = decryptArray(stringArray)
        if(null == appendString) {
            LogUtils.instance.error("appendString is null")
            return null
        }
        // The pieces carry raw bytes one per char, so ISO-8859-1 restores the exact bytes.
        // Decoding UTF-8 only after joining rejoins a character split across chunks, such as a
        // two-byte letter at offsets 31 and 32.
        return String(appendString.joinToString("").toByteArray(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)
    }

    /**
     * PKCS#1 v1.5 padding needs 11 bytes, so even a 512-bit (64-byte) key, as earlier versions
     * made, takes at most 53 input bytes per block; 32 stays under that.
     */
    val maxBytesInPerCipherInput = 32

    fun encryptToArray(input: String?) : Array<String>? {
        synchronized(lock) {
            try {

                if (null == (keyStore) || null == (publicKey) || null == (privateKey) ||
                    null == (input)) {
                    LogUtils.instance.warn("EncryptManager:encrypt(0): $keyStore, $publicKey, $privateKey")
                    return null
                }

                if (input.isEmpty()) {
                    LogUtils.instance.warn("EncryptManager:encrypt(0): len is 0")
                    return null
                }

                val src = input.toByteArray(StandardCharsets.UTF_8)
                val encrypted: MutableList<String> = mutableListOf()
                var start = 0
                // For a 70-byte input the chunks are [0,32), [32,64) and [64,70); end is clamped
                // to the size, so the last chunk is 6 bytes with no zero fill.
                var end = maxBytesInPerCipherInput
                while (start < src.size) {
                    if(end > src.size) {
                        end = src.size
                    }
                    val srcSub = util.subArray(src, start, end)

                    // A new cipher is made and initialized for each chunk; with a 2048-bit key
                    // each encrypted block is 256 bytes.
                    val cipher: Cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
                    cipher.init(Cipher.ENCRYPT_MODE, publicKey)
                    val outputStream = ByteArrayOutputStream()
                    val cipherOutputStream = CipherOutputStream(outputStream, cipher)

                    cipherOutputStream.write(srcSub)
                    // close runs the cipher's final step, which is when the RSA block is written
                    // to outputStream; reading it before close would give nothing.
                    cipherOutputStream.close()

                    val bytesSub = outputStream.toByteArray()
                    val encryptedBase64 = Base64.encodeToString(bytesSub, Base64.DEFAULT)

                    encrypted.add(encryptedBase64)

                    start = end
                    end += maxBytesInPerCipherInput
                }
                if (encrypted.size > 0) {
                    return encrypted.toTypedArray()
                }
            }
            catch (e: Exception) {
                LogUtils.instance.error("EncryptManager:encrypt:$e\n${util.getStackTrace(e)}")
                e.printStackTrace()
            } catch (e: Error) {
                LogUtils.instance.error("EncryptManager:encrypt:err:$e\n${util.getStackTrace(e)}")
                e.printStackTrace()
            }
            return null
        }
    }

    /**
     * All or nothing: returns the decrypted pieces in order only when every block decrypts, else
     * null.
     */
    fun decryptArray(bytesStr: Array<String>?) : Array<String>? {
        synchronized(lock) {
            try {
                if (null == (keyStore) || null == (publicKey) || null == (privateKey)) {
                    LogUtils.instance.warn("EncryptManager:decrypt(arr): $keyStore, $publicKey, $privateKey")
                    return null
                }

                if (null == (bytesStr) || bytesStr.isEmpty()) {
                    LogUtils.instance.warn("EncryptManager:decrypt is null, $bytesStr")
                    return null
                }

                var full: MutableList<String> = mutableListOf()

                // One cipher serves every block; each decryptBlock call reads its stream to the
                // end, which finishes and resets the cipher for the next block.
                val cipher: Cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
                cipher.init(Cipher.DECRYPT_MODE, privateKey)

                for(item in bytesStr) {
                    val oneItem = decryptBlock(item, cipher);
                    if(null != oneItem) {
                        full.add(oneItem)
                    } else {
                        // Stops at the first failed block; for three blocks where the second
                        // fails, full has 1 entry against 3 and null is returned.
                        break
                    }
                }

                if (full.size == bytesStr.size) {
                    return full.toTypedArray()
                } else {
                    LogUtils.instance.warn("EncryptManager:decrypt arr count is wrong," + full.size.toString() + "," + bytesStr.size.toString())
                }
            } catch (e: Exception) {
                LogUtils.instance.error("decrypt:$e\n${util.getStackTrace(e)}")
                e.printStackTrace()
            } catch (e: Error) {
                LogUtils.instance.error("EncryptManager:decrypt:err:$e\n${util.getStackTrace(e)}")
                e.printStackTrace()
            }
            return null
        }
    }

    /**
     * Not synchronized itself; decryptArray calls it under the lock. Returns null for null or
     * empty input and on any failure. The block's bytes come back one char each (ISO-8859-1), as a
     * chunk may end inside a UTF-8 character; decrypt decodes the joined bytes as UTF-8.
     */
    fun decryptBlock(blockBase64Str: String?, cipher: Cipher) : String? {

        try {
            if (null == (keyStore) || null == (publicKey) || null == (privateKey) || null == (blockBase64Str)) {
                LogUtils.instance.warn("EncryptManager:decrypt(s): $keyStore, $publicKey, $privateKey")
                return null
            }

            if (blockBase64Str.isEmpty()) {
                LogUtils.instance.warn("EncryptManager:decrypt(0): len is 0")
                return null
            }

            val pis = ByteArrayInputStream(Base64.decode(blockBase64Str, Base64.DEFAULT))
            val cipherInputStream = CipherInputStream(pis, cipher)
            val values: MutableList<Byte> = mutableListOf()
            while (true) {
                // read returns 0..255, or -1 at the end; for RSA the plaintext comes out when the
                // cipher finishes at the end of input.
                val nextByte = cipherInputStream.read()
                if (nextByte == -1) {
                    break
                }
                values.add(nextByte.toByte())
            }

            val returns = values.toByteArray()
            return String(returns, 0, returns.size, StandardCharsets.ISO_8859_1)
        } catch (e: Exception) {
            LogUtils.instance.error("EncryptManager:decryptBase64:$e\n${util.getStackTrace(e)}")
            e.printStackTrace()
        } catch (e: Error) {
            LogUtils.instance.error("EncryptManager:decryptBase64:err:$e\n${util.getStackTrace(e)}")
            e.printStackTrace()
        }
        return null
    }
}

/*
 * Encrypts and decrypts text with AES in CBC mode with PKCS5 padding. encrypt draws a fresh random
 * 16-byte IV on each call and returns Base64, without line breaks, of the IV followed by the
 * cipher text; decrypt splits that layout back apart. Both get their Cipher from cipher(), so a
 * text decrypts only with the key string it was encrypted with.
 */
package lib.core.security.module.common.support.crypto;

import android.os.Build;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC text encryption for SecureStorage: Base64 of a random IV followed by the cipher text.
 */
public final class CipherUtil {

    /**
     * The storage key of this device, derived from its build fingerprint.
     */
    public static String getKey() {
        // String.valueOf turns a null fingerprint into the text "null" instead of returning null.
        return String.valueOf(Build.FINGERPRINT);
    }

    public static String encrypt(String key, String plain) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(plain.getBytes(StandardCharsets.UTF_8));
        byte[] out = Arrays.copyOf(iv, iv.length + encrypted.length);
        System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String key, String encoded) throws Exception {
        byte[] in = Base64.decode(encoded, Base64.NO_WRAP);
        // The first 16 bytes are the IV and the rest is the cipher text; input shorter than 16
        // bytes gives a negative length, and doFinal throws.
        byte[] plain = cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(in, 16)).doFinal(in, 16, in.length - 16);
        return new String(plain, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws Exception {
        // The key string's SHA-256 digest is cut to its first 16 bytes, so AES runs with a 128-bit
        // key.
        byte[] keyBytes = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}

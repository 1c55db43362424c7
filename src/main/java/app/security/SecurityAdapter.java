/*
 * Fallback SecurityService: sign logs at info level and returns the shared default SignResult,
 * while encrypt and decrypt hand back their input unchanged and ignore the ua argument.
 */
package app.security;

import app.ServiceLoader;
import java.util.logging.Level;

public class SecurityAdapter implements SecurityService {

    @Override
    public SignResult sign(SecurityRequest signRequest) {
        if (ServiceLoader.LOGGER.isLoggable(Level.INFO)) {
            ServiceLoader.LOGGER.info("[SecurityManagerAdapter#signature] No signature logic implemented.");
        }
        // Every caller receives the same SignResult instance, whose valid flag is false unless
        // someone sets it.
        return SignResult.getDefault();
    }

    @Override
    public byte[] encrypt(byte[] data) {
        // return bytes without encryption logic.
        if (data == null) {
            // A null input yields a new empty array on each call; non-null input is returned as
            // the very same array, not a copy.
            return new byte[0];
        }
        return data;
    }

    @Override
    public byte[] encrypt(byte[] data, String ua) {
        // return bytes without encryption logic.
        if (data == null) {
            return new byte[0];
        }
        return data;
    }

    @Override
    public byte[] decrypt(byte[] data) {
        // return bytes without decryption logic.
        if (data == null) {
            return new byte[0];
        }
        return data;
    }

    @Override
    public byte[] decrypt(byte[] data, String ua) {
        // return bytes without decryption logic.
        if (data == null) {
            return new byte[0];
        }
        return data;
    }
}

package app.server;

import app.crypto.HmacDigest;

/**
 * PBKDF2 (RFC 8018) with the given HMAC as PRF, 2048 iterations, one output block. With
 * HMAC-SHA-256 the result is 32 bytes: the callers take bytes 0-15 as the AES key and 16-31 as
 * the IV.
 */
public final class PBKDF2 {
    public static final int ITERATIONS = 2048;

    private PBKDF2() {
    }

    public static byte[] deriveKey(HmacDigest prf, byte[] password, byte[] salt) {
        prf.init(password);
        // Block index 1, big-endian, after the salt.
        prf.update(salt);
        prf.update(new byte[]{0, 0, 0, 1});
        byte[] u = prf.doFinal();
        byte[] result = u.clone();
        for (int i = 1; i < ITERATIONS; i++) {
            prf.update(u);
            u = prf.doFinal();
            for (int j = 0; j < result.length; j++) {
                result[j] ^= u[j];
            }
        }
        return result;
    }
}

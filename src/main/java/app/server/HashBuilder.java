package app.server;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-256 digest. digest() and build() return the 32-byte hash of everything fed in since the last
 * reset and start over, so one instance can hash several inputs in turn.
 */
public final class HashBuilder {
    public static final int DIGEST_LENGTH = 32;
    // Input block size of SHA-256 in bytes, as HMAC needs it.
    public static final int BLOCK_SIZE = 64;

    private final MessageDigest md;

    public HashBuilder() {
        try {
            this.md = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            // Every Java and Android platform provides SHA-256.
            throw new IllegalStateException("SHA-256 not available", e);
        }
    }

    public void reset() {
        this.md.reset();
    }

    public void update(byte[] data) {
        this.md.update(data);
    }

    public byte[] digest() {
        return this.md.digest();
    }

    public byte[] build() {
        return digest();
    }
}

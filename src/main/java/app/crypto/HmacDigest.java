package app.crypto;

import app.server.HashBuilder;

/**
 * HMAC (RFC 2104) over the SHA-256 digest it is given; used as the PRF of PBKDF2. init sets the
 * key, then update and doFinal give the 32-byte MAC; doFinal leaves the key set for the next MAC.
 */
public final class HmacDigest {
    private final HashBuilder digest;
    private final byte[] innerPad = new byte[HashBuilder.BLOCK_SIZE];
    private final byte[] outerPad = new byte[HashBuilder.BLOCK_SIZE];

    public HmacDigest(HashBuilder digest) {
        this.digest = digest;
    }

    public void init(byte[] key) {
        // A key longer than one block is hashed first; a shorter one is padded with zeros.
        byte[] k = key;
        if (k.length > HashBuilder.BLOCK_SIZE) {
            digest.reset();
            digest.update(k);
            k = digest.digest();
        }
        for (int i = 0; i < HashBuilder.BLOCK_SIZE; i++) {
            byte b = i < k.length ? k[i] : 0;
            innerPad[i] = (byte) (b ^ 0x36);
            outerPad[i] = (byte) (b ^ 0x5c);
        }
        digest.reset();
        digest.update(innerPad);
    }

    public void update(byte[] data) {
        digest.update(data);
    }

    public byte[] doFinal() {
        byte[] inner = digest.digest();
        digest.update(outerPad);
        digest.update(inner);
        byte[] mac = digest.digest();
        digest.update(innerPad);
        return mac;
    }
}

package app.server;

import app.exceptions.SecKeyException;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES block cipher under one key (16, 24 or 32 bytes). It turns single 16-byte blocks; the
 * streams that use it do the CBC chaining and the padding.
 */
public final class AesEngine {
    public static final int BLOCK_SIZE = 16;

    private final Cipher encryptor;
    private final Cipher decryptor;

    public AesEngine(byte[] key) throws SecKeyException {
        try {
            SecretKeySpec spec = new SecretKeySpec(key, "AES");
            this.encryptor = Cipher.getInstance("AES/ECB/NoPadding");
            this.encryptor.init(Cipher.ENCRYPT_MODE, spec);
            this.decryptor = Cipher.getInstance("AES/ECB/NoPadding");
            this.decryptor.init(Cipher.DECRYPT_MODE, spec);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new SecKeyException("Cannot set up AES: " + e.getMessage());
        }
    }

    public void encryptBlock(byte[] in, int inOffset, byte[] out, int outOffset) {
        try {
            this.encryptor.doFinal(in, inOffset, BLOCK_SIZE, out, outOffset);
        } catch (GeneralSecurityException e) {
            // A whole block under an initialised key without padding cannot fail.
            throw new IllegalStateException(e);
        }
    }

    public void decryptBlock(byte[] in, int inOffset, byte[] out, int outOffset) {
        try {
            this.decryptor.doFinal(in, inOffset, BLOCK_SIZE, out, outOffset);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}

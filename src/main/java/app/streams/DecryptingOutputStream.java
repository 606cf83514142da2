/*
 * Incoming bytes gather in block. takeBlock keeps the first full block as the chaining value and
 * CBC-decrypts each later one into plain, passing the previous plaintext on to out only when a
 * newer block arrives.
 */
package app.streams;

import app.server.AesEngine;

import java.io.IOException;
import java.io.OutputStream;

/**
 * AES-CBC decryption into out. The first 16 bytes written are the IV, the rest is the ciphertext.
 * The last plaintext block is held back until close(), which drops the last paddingLength bytes
 * (the number the encrypting AesOutputStream reported) and writes the rest.
 */
public final class DecryptingOutputStream extends OutputStream {
    private static final int BLOCK = AesEngine.BLOCK_SIZE;

    private final OutputStream out;
    private final AesEngine aes;
    private final int paddingLength;
    private final byte[] chain = new byte[BLOCK];
    private final byte[] block = new byte[BLOCK];
    private final byte[] plain = new byte[BLOCK];
    private int blockLength;
    private boolean haveIv;
    private boolean havePlain;
    private boolean closed;

    public DecryptingOutputStream(OutputStream out, AesEngine aes, byte paddingLength) {
        this.out = out;
        this.aes = aes;
        // Read as unsigned, so a byte of 0xF0 means 240, which close() rejects, rather than -16.
        this.paddingLength = paddingLength & 0xFF;
    }

    @Override
    public void write(int b) throws IOException {
        write(new byte[]{(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] data, int offset, int length) throws IOException {
        if (closed) {
            throw new IOException("Stream closed");
        }
        for (int i = 0; i < length; i++) {
            block[blockLength++] = data[offset + i];
            if (blockLength == BLOCK) {
                takeBlock();
            }
        }
    }

    private void takeBlock() throws IOException {
        blockLength = 0;
        if (!haveIv) {
            System.arraycopy(block, 0, chain, 0, BLOCK);
            haveIv = true;
            return;
        }
        // Written before plain is overwritten, so the newest block always stays back for close().
        if (havePlain) {
            out.write(plain);
        }
        aes.decryptBlock(block, 0, plain, 0);
        for (int i = 0; i < BLOCK; i++) {
            plain[i] ^= chain[i];
        }
        // Copied only after the XOR, which still needed the previous ciphertext.
        System.arraycopy(block, 0, chain, 0, BLOCK);
        havePlain = true;
    }

    @Override
    public void close() throws IOException {
        if (closed) {
            return;
        }
        closed = true;
        // Also throws when nothing followed the IV. closed is already set, so a later close() just
        // returns.
        if (blockLength != 0 || !havePlain) {
            throw new IOException("Ciphertext is not a whole number of AES blocks");
        }
        if (paddingLength > BLOCK) {
            throw new IOException("Padding longer than one AES block: " + paddingLength);
        }
        // For example, an IV plus two blocks with padding 5: one block went out earlier and 11
        // bytes go out here, 27 in all.
        out.write(plain, 0, BLOCK - paddingLength);
        out.close();
    }
}

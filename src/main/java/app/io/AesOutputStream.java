package app.io;

import app.exceptions.SecKeyException;
import app.server.AesEngine;

import java.io.IOException;
import java.io.OutputStream;

/**
 * AES-CBC encryption of everything written, under the given IV, into out (the IV itself is not
 * written). close() fills the last block with 1 to 16 bytes taken from pad (a whole block when the
 * data ends on a block boundary) and records their number in paddingLength; the padding bytes carry
 * no length, so the reader must be told paddingLength.
 */
public final class AesOutputStream extends OutputStream {
    private static final int BLOCK = AesEngine.BLOCK_SIZE;

    private final OutputStream out;
    private final AesEngine aes;
    private final byte[] pad;
    // The previous cipher block, starting as the IV.
    private final byte[] chain = new byte[BLOCK];
    private final byte[] block = new byte[BLOCK];
    private int blockLength;
    private boolean closed;

    public int paddingLength;

    public AesOutputStream(OutputStream out, AesEngine aes, byte[] iv, byte[] pad) throws SecKeyException {
        if (iv.length != BLOCK || pad.length < BLOCK) {
            throw new SecKeyException("IV and padding must hold one AES block");
        }
        this.out = out;
        this.aes = aes;
        this.pad = pad;
        System.arraycopy(iv, 0, this.chain, 0, BLOCK);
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
                encryptBlock();
            }
        }
    }

    private void encryptBlock() throws IOException {
        for (int i = 0; i < BLOCK; i++) {
            block[i] ^= chain[i];
        }
        aes.encryptBlock(block, 0, chain, 0);
        out.write(chain);
        blockLength = 0;
    }

    @Override
    public void close() throws IOException {
        if (closed) {
            return;
        }
        int count = BLOCK - blockLength;
        System.arraycopy(pad, 0, block, blockLength, count);
        blockLength = BLOCK;
        encryptBlock();
        paddingLength = count;
        closed = true;
        out.close();
    }
}

package app.server;

/**
 * SHA-1 state (FIPS 180-4) that AsnObject.hashCode drives itself: it collects input in padding,
 * copies the last partial block to buffer, converts 64-byte blocks to big-endian words in
 * blockWords with bytesToWords and feeds them to compress, which updates the five state words.
 */
public final class Sha1Digest {
    // Number of message bytes, for the bit length in the final block.
    public long byteCount;
    // Bytes of the current block already held in padding.
    public int bufferOffset;
    public final byte[] padding = new byte[64];
    public final byte[] buffer = new byte[64];
    public final int[] blockWords = new int[16];
    public final int[] state = {0x67452301, 0xEFCDAB89, 0x98BADCFE, 0x10325476, 0xC3D2E1F0};

    /** Reads count big-endian 32-bit words from the start of bytes into words. */
    public static void bytesToWords(byte[] bytes, int[] words, int count) {
        for (int i = 0; i < count; i++) {
            int j = i * 4;
            words[i] = (bytes[j] & 0xFF) << 24 | (bytes[j + 1] & 0xFF) << 16
                    | (bytes[j + 2] & 0xFF) << 8 | (bytes[j + 3] & 0xFF);
        }
    }

    /** One SHA-1 compression of the 16 words in block into state. */
    public void compress(int[] block) {
        int[] w = new int[80];
        System.arraycopy(block, 0, w, 0, 16);
        for (int t = 16; t < 80; t++) {
            w[t] = Integer.rotateLeft(w[t - 3] ^ w[t - 8] ^ w[t - 14] ^ w[t - 16], 1);
        }
        int a = state[0];
        int b = state[1];
        int c = state[2];
        int d = state[3];
        int e = state[4];
        for (int t = 0; t < 80; t++) {
            int f;
            int k;
            if (t < 20) {
                f = (b & c) | (~b & d);
                k = 0x5A827999;
            } else if (t < 40) {
                f = b ^ c ^ d;
                k = 0x6ED9EBA1;
            } else if (t < 60) {
                f = (b & c) | (b & d) | (c & d);
                k = 0x8F1BBCDC;
            } else {
                f = b ^ c ^ d;
                k = 0xCA62C1D6;
            }
            int temp = Integer.rotateLeft(a, 5) + f + e + k + w[t];
            e = d;
            d = c;
            c = Integer.rotateLeft(b, 30);
            b = a;
            a = temp;
        }
        state[0] += a;
        state[1] += b;
        state[2] += c;
        state[3] += d;
        state[4] += e;
    }
}

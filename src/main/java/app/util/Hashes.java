package app.util;

import java.security.MessageDigest;

/**
 * Byte array helpers: hex text, comparison, fixed-length unsigned big-endian numbers.
 */
public final class Hashes {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    private Hashes() {
    }

    /** Lower-case hex text of bytes, two digits per byte. */
    public static String toHex(byte[] bytes) {
        char[] text = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            text[2 * i] = HEX_DIGITS[(bytes[i] >> 4) & 0x0f];
            text[2 * i + 1] = HEX_DIGITS[bytes[i] & 0x0f];
        }
        return new String(text);
    }

    /** Whether both arrays hold the same bytes (time independent of where they differ). */
    public static boolean bytesEqual(byte[] a, byte[] b) {
        return MessageDigest.isEqual(a, b);
    }

    /**
     * The unsigned number in bigIntBytes (as from BigInteger.toByteArray) as exactly length
     * bytes: leading zero bytes are dropped or added. Throws if the number needs more bytes.
     */
    public static byte[] unsignedToLength(int length, byte[] bigIntBytes) {
        int start = 0;
        while (start < bigIntBytes.length && bigIntBytes[start] == 0) {
            start++;
        }
        int significant = bigIntBytes.length - start;
        if (significant > length) {
            throw new IllegalArgumentException("Value needs " + significant + " bytes, more than " + length);
        }
        byte[] result = new byte[length];
        System.arraycopy(bigIntBytes, start, result, length - significant, significant);
        return result;
    }
}

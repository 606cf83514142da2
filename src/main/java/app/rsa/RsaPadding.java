package app.rsa;

import java.text.ParseException;

/**
 * PKCS#1 v1.5 signature block (type 1): 00 01 FF..FF 00 value. unpad takes the block as recovered
 * from a signature (BigInteger bytes, so the leading 00 may be missing) and returns the value.
 * A value in a SHA-256 DigestInfo, as SHA256withRSA signs it, is returned as the bare digest, the
 * form KeyChainUtil.rsaDecryptCrt signs.
 */
public final class RsaPadding {
    /** Block type of a signature block. */
    public static final int marker = 1;

    // DER prefix of DigestInfo { AlgorithmIdentifier sha256 NULL, OCTET STRING(32) }.
    private static final byte[] SHA256_DIGEST_INFO = {
            0x30, 0x31, 0x30, 0x0d, 0x06, 0x09, 0x60, (byte) 0x86, 0x48, 0x01, 0x65, 0x03, 0x04, 0x02, 0x01,
            0x05, 0x00, 0x04, 0x20
    };

    private RsaPadding() {
    }

    public static byte[] unpad(byte[] block) throws ParseException {
        int i = 0;
        if (block.length > 0 && block[0] == 0) {
            i++;
        }
        if (i >= block.length || block[i] != marker) {
            throw new ParseException("Not a PKCS#1 signature block", i);
        }
        i++;
        int fillStart = i;
        while (i < block.length && block[i] == (byte) 0xFF) {
            i++;
        }
        if (i == fillStart || i >= block.length || block[i] != 0) {
            throw new ParseException("Bad PKCS#1 padding", i);
        }
        i++;
        int valueLength = block.length - i;
        if (valueLength == SHA256_DIGEST_INFO.length + 32 && startsWith(block, i, SHA256_DIGEST_INFO)) {
            i += SHA256_DIGEST_INFO.length;
            valueLength = 32;
        }
        byte[] value = new byte[valueLength];
        System.arraycopy(block, i, value, 0, valueLength);
        return value;
    }

    private static boolean startsWith(byte[] data, int offset, byte[] prefix) {
        for (int j = 0; j < prefix.length; j++) {
            if (data[offset + j] != prefix[j]) {
                return false;
            }
        }
        return true;
    }
}

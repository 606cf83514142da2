/*
 * Defines the common shape of the ASN.1 value classes. Each subclass supplies its tag, length and
 * text form, and this base builds getEncoded on top of writeTo. equals and hashCode both work on
 * the getEncoded bytes, so two objects with identical DER encodings are equal and hash alike. The
 * shared content array and inputStream are the two possible sources of a value, used by the
 * stream-aware subclasses.
 */
package app.asn;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.server.Sha1Digest;
import app.util.Hashes;

public abstract class AsnObject
{
    /**
     * When set, the value is read from this stream instead of content; AsnOctetString and
     * AsnSequence check it.
     */
    public InputStream inputStream;
    public byte[] content;
    
    public AsnObject() {
    }
    
    // Constructor used by the concrete ASN.1 types; the argument is not used.
    public AsnObject(final int n) {
    }
    
    public abstract long encodedLength();
    
    public abstract void writeTo(final ByteArrayOutputStream stream) throws IOException;
    
    public abstract long getContentLength();
    
    public abstract String toFormattedString(final String indent, final boolean withIndent);
    
    public byte[] getValueBytes() throws IOException {
        return this.content;
    }
    
    /**
     * Writes two hex digits per byte, a space after every second byte, an extra space after every
     * eighth, and a newline plus indent after every sixteenth. Every tenth line is followed by a
     * blank line. For example, {0x01, 0x02, 0x03} gives "0102 03".
     */
    public static void appendHex(final byte[] array, final StringBuffer sb, final String s, final boolean b) {
        if (b) {
            sb.append(s);
        }
        final int length = array.length;
        int i = 0;
        int n = 0;
        while (i < length) {
            // Masking with 0xFF stops negative bytes from printing as ffffff.. sign-extended
            // values.
            String hexString = Integer.toHexString(array[i] & 0xFF);
            if (hexString.length() < 2) {
                hexString = "0".concat(hexString);
            }
            sb.append(hexString);
            if (1 == i % 2) {
                sb.append(' ');
            }
            ++i;
            // i has already been advanced here, so after byte index 7 both this space and the
            // odd-index space apply, leaving two spaces between groups of eight.
            if (i % 8 == 0) {
                sb.append(' ');
            }
            if (i % 16 == 0) {
                sb.append('\n');
                if (++n % 10 == 0) {
                    sb.append('\n');
                }
                sb.append(s);
            }
        }
    }
    
    public byte[] getEncoded() {
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            // Each call re-encodes the whole object, so encodings of nested sequences are rebuilt
            // from their elements every time.
            this.writeTo(byteArrayOutputStream);
        }
        catch (IOException ex) {
            throw new IllegalStateException(androidx.fragment.app.EnumNames.withMessage(ex,
                    new StringBuilder("IOException on a BAOS in ASNObject: ")));
        }
        return byteArrayOutputStream.toByteArray();
    }
    
    @Override
    public final boolean equals(final Object o) {
        if (!(o instanceof AsnObject)) {
            return false;
        }
        try {
            // Any failure while encoding either side, such as a stream that can no longer be read,
            // makes the objects unequal instead of throwing.
            return Hashes.bytesEqual(((AsnObject)o).getEncoded(), this.getEncoded());
        }
        catch (Exception ex) {
            return false;
        }
    }
    
    // The hash code is taken from the first four bytes of the SHA-1 digest of the DER encoding.
    @Override
    public final int hashCode() {
        final Sha1Digest sha1Digest = new Sha1Digest();
        final byte[] encoded = this.getEncoded();
        int i = encoded.length;
        // The total byte count is recorded up front because the final padding needs the message
        // length in bits.
        sha1Digest.byteCount += (long)i;
        int n = 0;
        int bufferOffset;
        byte[] padding;
        // Each pass fills the rest of the 64-byte block from encoded and compresses it; the loop
        // stops once fewer bytes remain than the block has free.
        while (true) {
            bufferOffset = sha1Digest.bufferOffset;
            final int free = 64 - bufferOffset;
            padding = sha1Digest.padding;
            if (i < free) {
                break;
            }
            System.arraycopy(encoded, n, padding, bufferOffset, free);
            Sha1Digest.bytesToWords(sha1Digest.padding, sha1Digest.blockWords, 16);
            sha1Digest.compress(sha1Digest.blockWords);
            i -= free;
            n += free;
            sha1Digest.bufferOffset = 0;
        }
        // The leftover bytes stay in the block buffer, so the finishing steps below see them.
        if (i > 0) {
            System.arraycopy(encoded, n, padding, bufferOffset, i);
            sha1Digest.bufferOffset += i;
        }
        final int bufferOffset2 = sha1Digest.bufferOffset;
        if (bufferOffset2 != 0) {
            System.arraycopy(sha1Digest.padding, 0, sha1Digest.buffer, 0, bufferOffset2);
        }
        final byte[] buffer = sha1Digest.buffer;
        int j = bufferOffset2 + 1;
        // The 0x80 marker follows the last data byte. If it leaves fewer than 8 free bytes, the
        // block is zero-filled and compressed and a fresh block is started. For example, 60
        // buffered bytes put the marker at 60 and j at 61, which is over 56, so a second block
        // holds only zeros and the length.
        buffer[bufferOffset2] = -128;
        if (j > 56) {
            for (; j < 64; ++j) {
                sha1Digest.buffer[j] = 0;
            }
            Sha1Digest.bytesToWords(sha1Digest.buffer, sha1Digest.blockWords, 16);
            sha1Digest.compress(sha1Digest.blockWords);
            j = 0;
        }
        for (; j < 56; ++j) {
            sha1Digest.buffer[j] = 0;
        }
        Sha1Digest.bytesToWords(sha1Digest.buffer, sha1Digest.blockWords, 14);
        // The bit length goes into the last two words as high and low halves; a 70-byte input
        // stores 0 and 560.
        final long n2 = sha1Digest.byteCount * 8L;
        final int[] blockWords = sha1Digest.blockWords;
        blockWords[14] = (int)(n2 >>> 32);
        blockWords[15] = (int)n2;
        sha1Digest.compress(blockWords);
        // The five state words are written out big-endian to form the 20-byte digest, and only its
        // first four bytes are used below.
        final byte[] array = new byte[20];
        int n3 = 0;
        for (int l = 0; l < 5; ++l) {
            final int word = sha1Digest.state[l];
            array[n3] = (byte)(word >>> 24);
            array[n3 + 1] = (byte)(word >>> 16);
            array[n3 + 2] = (byte)(word >>> 8);
            array[n3 + 3] = (byte)word;
            n3 += 4;
        }
        return (array[0] & 0xFF) << 24 | (array[1] & 0xFF) << 16 | (array[2] & 0xFF) << 8 | (array[3] & 0xFF);
    }
    
    @Override
    public final String toString() {
        // No indent is applied, so top-level output starts at column zero.
        return this.toFormattedString("", false);
    }
}

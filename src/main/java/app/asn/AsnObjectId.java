/*
 * Holds the content bytes of an ASN.1 OBJECT IDENTIFIER and writes them under tag 6.
 * toFormattedString turns those bytes into dotted-decimal text: the first byte yields the first
 * two arcs, and later bytes are joined in base-128 groups.
 */
package app.asn;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;

import app.log.AppUtils;

public final class AsnObjectId extends AsnObject implements Serializable
{
    public AsnObjectId(final byte[] content) {
        super(0);
        this.content = content;
    }
    
    @Override
    public final long encodedLength() {
        try {
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final long length = this.content.length;
            // Header size comes from a scratch write, as in the other fixed-content types, plus
            // the stored content length.
            return length + AppUtils.writeDerHeader(byteArrayOutputStream, 4, false, false, false, length);
        }
        catch (IOException ex) {
            throw new Error(androidx.fragment.app.EnumNames.withMessage(ex, new StringBuilder("IOException baosF: ")));
        }
    }
    
    @Override
    public final void writeTo(final ByteArrayOutputStream byteArrayOutputStream) throws IOException {
        AppUtils.writeDerHeader(byteArrayOutputStream, 6, false, false, false, this.content.length);
        byteArrayOutputStream.write(this.content);
    }
    
    @Override
    public final long getContentLength() {
        return this.content.length;
    }
    
    @Override
    public final String toFormattedString(final String s, final boolean b) {
        final StringBuffer sb = new StringBuffer();
        // Null or empty content skips decoding, so the result is just the optional indent.
        if (this.content != null && this.content.length > 0) {
            // The first byte packs two arcs as first*40+second, so 0x2A (42) prints "1.2".
            long n = this.content[0] / 40;
            sb.append(n);
            sb.append("." + this.content[0] % 40);
            final int n2 = (int)this.content.length;
            int i = 1;
            long n3 = 0L;
            while (i < n2) {
                // A set high bit means more 7-bit groups follow. n is used only to carry the
                // running value into n3 at the end of the pass. For {0x2A, 0x86, 0x48}, 0x86
                // leaves 6, then 6<<7 | 0x48 = 840 gives "1.2.840".
                if ((this.content[i] & 0x80) == 0x80) {
                    n3 <<= 7;
                    n = (n3 | (this.content[i] & 0x7F));
                }
                else {
                    // The closing byte has its high bit clear, so it can be OR-ed in without
                    // masking; n is reset so the next arc starts from zero.
                    sb.append("." + (n3 << 7 | this.content[i]));
                    n = 0L;
                }
                ++i;
                n3 = n;
            }
        }
        final String string = sb.toString();
        final StringBuffer sb2 = new StringBuffer();
        if (b) {
            sb2.append(s);
        }
        sb2.append(string);
        return sb2.toString();
    }
}

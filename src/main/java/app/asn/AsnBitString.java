/*
 * Wraps raw bytes as an ASN.1 BIT STRING. writeTo emits a DER header with tag 3 followed by the
 * bytes, and encodedLength sizes that output. toFormattedString renders the bytes as a hex dump
 * through AsnObject.appendHex.
 */
package app.asn;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;

import app.log.AppUtils;

public final class AsnBitString extends AsnObject implements Serializable
{
    public AsnBitString(final byte[] content) {
        super(0);
        this.content = content;
    }
    
    @Override
    public final long encodedLength() {
        try {
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final long length = this.content.length;
            // The header size is found by writing a header into a throwaway stream and adding the
            // count writeDerHeader returns to the content length.
            return length + AppUtils.writeDerHeader(byteArrayOutputStream, 4, false, false, false, length);
        }
        catch (IOException ex) {
            throw new Error(androidx.fragment.app.EnumNames.withMessage(ex, new StringBuilder("IOException baosB: ")));
        }
    }
    
    @Override
    public final void writeTo(final ByteArrayOutputStream byteArrayOutputStream) throws IOException {
        AppUtils.writeDerHeader(byteArrayOutputStream, 3, false, false, false, this.content.length);
        // The content is written verbatim after the header; no byte is added or changed.
        byteArrayOutputStream.write(this.content);
    }
    
    @Override
    public final long getContentLength() {
        return this.content.length;
    }
    
    @Override
    public final String toFormattedString(final String s, final boolean b) {
        final StringBuffer sb = new StringBuffer();
        // The indent and the indent flag are passed through unchanged, so the dump is laid out by
        // appendHex's grouping rules.
        appendHex(this.content, sb, s, b);
        return sb.toString();
    }
}

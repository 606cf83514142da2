/*
 * Holds an ASN.1 INTEGER as big-endian two's-complement bytes, taken as given or from
 * BigInteger.toByteArray. writeTo emits tag 2 and the bytes, and encodedLength adds the
 * scratch-written header size to getContentLength. toFormattedString and toBigInteger both parse
 * the bytes back through new BigInteger.
 */
package app.asn;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigInteger;

import app.log.AppUtils;

public class AsnInteger extends AsnObject implements Serializable
{
    public AsnInteger(final byte[] content) {
        super(0);
        this.content = content;
    }
    
    public AsnInteger(final BigInteger bigInteger) {
        super(0);
        // toByteArray gives the shortest two's-complement form, so 128 becomes {0x00, 0x80} and -1
        // becomes {0xFF}.
        this.content = bigInteger.toByteArray();
    }
    
    /**
     * Leaves content null, so content must be assigned before any length, encoding or formatting
     * call.
     */
    public AsnInteger() {
        super(0);
    }
    
    @Override
    public long encodedLength() {
        try {
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final long contentLength = this.getContentLength();
            // getContentLength is called rather than reading content directly, so an override in a
            // subclass also changes the encoded length.
            return contentLength + AppUtils.writeDerHeader(byteArrayOutputStream, 4, false, false, false, contentLength);
        }
        catch (IOException ex) {
            throw new Error(androidx.fragment.app.EnumNames.withMessage(ex, new StringBuilder("IOException baosE: ")));
        }
    }
    
    @Override
    public void writeTo(final ByteArrayOutputStream byteArrayOutputStream) throws IOException {
        AppUtils.writeDerHeader(byteArrayOutputStream, 2, false, false, false, this.getContentLength());
        byteArrayOutputStream.write(this.content);
    }
    
    @Override
    public long getContentLength() {
        return this.content.length;
    }
    
    @Override
    public final String toFormattedString(final String s, final boolean b) {
        final StringBuffer sb = new StringBuffer();
        if (b) {
            sb.append(s);
        }
        // The bytes are read as signed: {0xFF} prints "-1" and {0x00, 0x80} prints "128".
        return sb.append(new BigInteger(this.content).toString()).toString();
    }
    
    public final BigInteger toBigInteger() {
        return new BigInteger(this.content);
    }
}

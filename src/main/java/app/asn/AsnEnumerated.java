/*
 * Reuses AsnInteger's content handling for an ASN.1 ENUMERATED value and changes only the tag
 * written by writeTo to 10. Formatting and toBigInteger come from the parent, so an enumerated
 * value prints as a signed decimal.
 */
package app.asn;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;

import app.log.AppUtils;

public final class AsnEnumerated extends AsnInteger
{
    public AsnEnumerated(final BigInteger bigInteger) {
        super(bigInteger);
    }
    
    public AsnEnumerated(final byte[] array) {
        super(array);
    }
    
    @Override
    public final long encodedLength() {
        try {
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final long length = this.content.length;
            // Same sizing as the parent: the header is written to a scratch stream and its
            // returned size is added to the content length.
            return length + AppUtils.writeDerHeader(byteArrayOutputStream, 4, false, false, false, length);
        }
        catch (IOException ex) {
            throw new Error(androidx.fragment.app.EnumNames.withMessage(ex, new StringBuilder("IOException baosC: ")));
        }
    }
    
    @Override
    public final void writeTo(final ByteArrayOutputStream byteArrayOutputStream) throws IOException {
        // Only the tag differs from AsnInteger.writeTo; the content bytes are written exactly as
        // stored.
        AppUtils.writeDerHeader(byteArrayOutputStream, 10, false, false, false, this.content.length);
        byteArrayOutputStream.write(this.content);
    }
    
    @Override
    public final long getContentLength() {
        return this.content.length;
    }
}

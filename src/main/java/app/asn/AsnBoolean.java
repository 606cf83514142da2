/*
 * Represents an ASN.1 BOOLEAN whose content is always one byte. The boolean constructor picks one
 * of the two shared encodings, and the byte-array constructor accepts a decoded value only if it
 * is exactly one byte long. writeTo, encodedLength and booleanValue all rely on that one-byte
 * content.
 */
package app.asn;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.ParseException;

import app.log.AppUtils;
import app.util.Hashes;

public final class AsnBoolean extends AsnObject implements Serializable
{
    public AsnBoolean(final boolean b) {
        super(0);
        byte[] content;
        if (b) {
            content = AsnBoolean.TRUE_ENCODING;
        }
        else {
            content = AsnBoolean.FALSE_ENCODING;
        }
        super.content = content;
    }
    
    /**
     * The content is kept even when the length check fails, but the ParseException stops the
     * object from reaching the caller.
     */
    public AsnBoolean(final byte[] content) throws ParseException {
        super(0);
        super.content = content;
        if (content.length != 1) {
            throw new ParseException("Incorrect encoding for ASNBoolean".concat(Hashes.toHex(content)), 0);
        }
    }
    
    @Override
    public final long encodedLength() {
        // The fixed 3 matches what writeTo produces for a one-byte value: one identifier byte, one
        // length byte and the content byte.
        return 3L;
    }
    
    @Override
    public final void writeTo(final ByteArrayOutputStream byteArrayOutputStream) throws IOException {
        // The length is hard-coded to 1 because both constructors only leave a one-byte content in
        // place.
        AppUtils.writeDerHeader(byteArrayOutputStream, 1, false, false, false, 1L);
        byteArrayOutputStream.write(this.content);
    }
    
    @Override
    public final long getContentLength() {
        return this.content.length;
    }
    
    @Override
    public final String toFormattedString(final String s, final boolean b) {
        String s2 = "";
        if (b) {
            s2 = s2 + s;
        }
        return s2 + (this.booleanValue() ? "<true>" : "<false>");
    }
    
    public final boolean booleanValue() {
        // Any non-zero byte reads as true, so a decoded 0x01 is true as well as the 0xFF written
        // by TRUE_ENCODING.
        return this.content[0] != 0;
    }
    
    public static final byte[] TRUE_ENCODING;
    public static final byte[] FALSE_ENCODING;
    
    static {
        // Both arrays are shared by every instance built from a boolean, so writing into the
        // content of such an instance would change all of them.
        TRUE_ENCODING = new byte[] { -1 };
        FALSE_ENCODING = new byte[] { 0 };
    }
}

/*
 * Holds text bytes under a caller-chosen tag byte: writeTo emits that tag with the bytes
 * unchanged, and toFormattedString decodes them as UTF-8. The stored tag is used for writing,
 * while encodedLength sizes the header through a scratch write.
 */
package app.asn;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;

import app.log.AppUtils;

public final class AsnTaggedString extends AsnObject implements Serializable
{
    public final byte tag;
    
    public AsnTaggedString(final byte[] content, final byte tag) {
        super(0);
        this.content = content;
        // The tag is fixed at construction and is the only thing that sets one string type apart
        // from another.
        this.tag = tag;
    }
    
    @Override
    public final long encodedLength() {
        try {
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final long length = this.content.length;
            // The header size is taken from a scratch header write, and the stored content length
            // is added to it.
            return length + AppUtils.writeDerHeader(byteArrayOutputStream, 4, false, false, false, length);
        }
        catch (IOException ex) {
            throw new Error(androidx.fragment.app.EnumNames.withMessage(ex, new StringBuilder("IOException baosD: ")));
        }
    }
    
    @Override
    public final void writeTo(final ByteArrayOutputStream byteArrayOutputStream) throws IOException {
        AppUtils.writeDerHeader(byteArrayOutputStream, this.tag, false, false, false, this.content.length);
        byteArrayOutputStream.write(this.content);
    }
    
    @Override
    public final long getContentLength() {
        return this.content.length;
    }
    
    @Override
    public final String toFormattedString(final String s, final boolean b) {
        final StringBuffer sb = new StringBuffer();
        if (b) {
            sb.append(s);
        }
        try {
            // UTF-8 is used whatever the tag, so bytes in another character set may print as
            // replacement characters.
            sb.append(new String(this.content, "UTF-8"));
        }
        catch (UnsupportedEncodingException ex) {
            throw new IllegalStateException("JVM does not know UTF-8: " + ex.getMessage());
        }
        return sb.toString();
    }
}

/*
 * Represents an ASN.1 OCTET STRING whose value comes either from a content array or from
 * inputStream with a known streamLength. writeValueTo is the one path that produces the value
 * bytes, and writeTo, getValueBytes and toFormattedString all go through it. A stream-backed value
 * can be read only once. The constructed form is decoded by parsing content as a sequence of
 * octet-string chunks and joining them into contentBytes. When chunks is set, writeTo marks the
 * header as constructed.
 */
package app.asn;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.text.ParseException;
import java.util.Vector;

import app.errors.KeyChainUtil;
import app.log.AppUtils;

public final class AsnOctetString extends AsnObject implements Serializable
{
    /**
     * Set once the stream has been read, so a second read fails instead of returning a partial or
     * empty value.
     */
    public boolean consumed;
    public long streamLength;
    public Vector chunks;
    /**
     * Holds the joined value. It is the same array as content for a primitive value, or the
     * reassembled bytes for a chunked one.
     */
    public byte[] contentBytes;
    
    public AsnOctetString(final byte[] content) {
        super(0);
        this.consumed = false;
        this.streamLength = 0L;
        this.chunks = null;
        this.contentBytes = (super.content = content);
    }
    
    public AsnOctetString(final byte[] content, final boolean b) throws ParseException {
        super(0);
        this.consumed = false;
        this.streamLength = 0L;
        this.chunks = null;
        this.contentBytes = null;
        super.content = content;
        if (!b) {
            this.contentBytes = content;
            return;
        }
        // In this case content keeps the raw chunked encoding, while contentBytes receives the
        // joined value.
        this.reassembleChunks(new AsnSequence(content, true));
    }
    
    @Override
    public final long encodedLength() {
        try {
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final long contentLength = this.getContentLength();
            return contentLength + AppUtils.writeDerHeader(byteArrayOutputStream, 4, false, false, false, contentLength);
        }
        catch (IOException ex) {
            throw new Error(androidx.fragment.app.EnumNames.withMessage(ex, new StringBuilder("IOException baosC: ")));
        }
    }
    
    @Override
    public final void writeTo(final ByteArrayOutputStream byteArrayOutputStream) throws IOException {
        // The constructed flag follows chunks, so a chunked value is written back in its chunked
        // form from content.
        AppUtils.writeDerHeader(byteArrayOutputStream, 4, false, false, this.chunks != null, this.getContentLength());
        this.writeValueTo(byteArrayOutputStream);
    }
    
    @Override
    public final byte[] getValueBytes() throws IOException {
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        this.writeValueTo(byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }
    
    @Override
    public final long getContentLength() {
        if (this.content != null) {
            return this.content.length;
        }
        // A stream-backed value has no content array, so its length is the one recorded for the
        // stream.
        return this.streamLength;
    }
    
    @Override
    public final String toFormattedString(final String s, final boolean b) {
        final StringBuffer sb = new StringBuffer();
        try {
            // Formatting a stream-backed value reads the stream, so later encodes of the same
            // object fail; on failure an error marker is printed in place of the hex dump.
            appendHex(this.getValueBytes(), sb, s, b);
        }
        catch (IOException ex) {
            if (b) {
                sb.append(s);
            }
            sb.append("<error getting value of ASNOctetString: ").append(ex.getMessage()).append('>');
        }
        return sb.toString();
    }
    
    public final byte[] getBytes() throws IOException {
        // Prefers the already joined bytes, which for a chunked value are the real payload rather
        // than the raw chunk encoding.
        if (this.contentBytes == null) {
            return this.getValueBytes();
        }
        return this.contentBytes;
    }
    
    public final void writeValueTo(final OutputStream outputStream) throws IOException {
        if (this.content != null) {
            outputStream.write(this.content);
            return;
        }
        if (this.consumed) {
            throw new IOException("The stream with the DER encoding cannot be read twice.");
        }
        this.consumed = true;
        final byte[] b = new byte[2000];
        int read;
        // The stream is read in chunks of at most 2000 bytes until streamLength bytes have been
        // copied; a short read just loops again for the rest.
        for (long n = this.streamLength; n > 0L; n -= read) {
            final int min = (int)Math.min(n, 2000);
            read = this.inputStream.read(b, 0, min);
            if (read < 0) {
                throw new IOException("EOF when reading InputStream in ASNOctetString.");
            }
            outputStream.write(b, 0, read);
        }
    }
    
    /**
     * Each element must be an AsnOctetString. Its bytes are collected first so the total size is
     * known, then copied end to end; chunks of 3 and 5 bytes give an 8-byte contentBytes.
     */
    public final void reassembleChunks(final AsnSequence asnSequence) throws ParseException {
        this.chunks = new Vector();
        int i = 0;
        int n = 0;
        while (i < asnSequence.elements.size()) {
            final AsnOctetString asnOctetString = (AsnOctetString)asnSequence.getElement(i);
            try {
                final byte[] bytes = asnOctetString.getBytes();
                this.chunks.addElement(bytes);
                n += bytes.length;
                ++i;
            }
            catch (IOException ex) {
                KeyChainUtil.logException(ex);
                // A read failure on any chunk aborts the whole reassembly as a ParseException,
                // after logging it.
                throw new ParseException("Cannot reassemble OctetString: " + ex, 0);
            }
        }
        this.contentBytes = new byte[n];
        int n2 = 0;
        for (int j = 0; j < this.chunks.size(); ++j) {
            final byte[] array = (byte[])this.chunks.elementAt(j);
            System.arraycopy(array, 0, this.contentBytes, n2, array.length);
            n2 += array.length;
        }
    }
    
    public AsnOctetString() {
        super(0);
    }
}

/*
 * Represents an ASN.1 SEQUENCE (tag 16) or SET (tag 17) as a list of AsnObject elements, always
 * written with the constructed flag. Decoding reads the content or inputStream element by element
 * through AppUtils.readDerObject and then drops content, so elements become the only source of the
 * value. Encoding recomputes lengths from the elements each time. A SET writes its elements'
 * encodings sorted by unsigned byte order, while a SEQUENCE writes them in insertion order.
 */
package app.asn;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.Vector;

import app.errors.KeyChainUtil;
import app.log.AppUtils;
import app.util.TrackingInputStream;

public final class AsnSequence extends AsnObject
{
    public Vector elements;
    public boolean isSequence;
    
    /**
     * Starts empty for building; elements are appended with addElement before encoding.
     */
    public AsnSequence(final boolean isSequence) {
        super(0);
        super.content = null;
        this.elements = new Vector();
        this.isSequence = isSequence;
    }
    
    public AsnSequence(final byte[] content, final boolean isSequence) throws ParseException {
        super(0);
        super.content = content;
        this.isSequence = isSequence;
        // The whole content length is decoded at once; a bad element or a length mismatch throws
        // ParseException.
        this.decodeElements(content.length);
    }
    
    /**
     * Leaves elements null, so elements must be set before any call that walks them.
     */
    public AsnSequence() {
        super(0);
    }
    
    @Override
    public final long encodedLength() {
        final long contentLength = this.getContentLength();
        try {
            return contentLength + AppUtils.writeDerHeader(new ByteArrayOutputStream(), this.isSequence ? 16 : 17, false, false, true, this.getContentLength());
        }
        catch (IOException ex) {
            throw new Error(androidx.fragment.app.EnumNames.withMessage(ex, new StringBuilder("IOException in ByteArrayOutputStream: ")));
        }
    }
    
    @Override
    public final void writeTo(final ByteArrayOutputStream byteArrayOutputStream) throws IOException {
        // getContentLength walks all elements, and writeElements then encodes them again, so each
        // element is encoded more than once.
        AppUtils.writeDerHeader(byteArrayOutputStream, this.isSequence ? 16 : 17, false, false, true, this.getContentLength());
        this.writeElements(byteArrayOutputStream);
    }
    
    @Override
    public final byte[] getValueBytes() {
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            this.writeElements(byteArrayOutputStream);
        }
        catch (IOException ex) {
            throw new IllegalStateException(androidx.fragment.app.EnumNames.withMessage(ex,
                    new StringBuilder("IOException from BAOS in ASN sequence: ")));
        }
        return byteArrayOutputStream.toByteArray();
    }
    
    @Override
    public final long getContentLength() {
        int n = 0;
        for (int size = this.elements.size(), i = 0; i < size; ++i) {
            // Each element contributes its full encoded length, header included. The running sum
            // is cast back to int at every step.
            n = (int)(((AsnObject)this.elements.elementAt(i)).encodedLength() + n);
        }
        return n;
    }
    
    @Override
    public final String toFormattedString(final String s, final boolean b) {
        final StringBuffer sb = new StringBuffer();
        if (b) {
            sb.append(s);
        }
        sb.append(this.isSequence ? "{\n" : "{set\n");
        // Children are indented four spaces deeper than this sequence and always receive the
        // indent, whatever the flag given here.
        final String string = s + "    ";
        for (int i = 0; i < this.elements.size(); ++i) {
            sb.append(((AsnObject)this.elements.elementAt(i)).toFormattedString(string, true));
            sb.append('\n');
        }
        sb.append(s).append("}");
        return sb.toString();
    }
    
    public final void addElement(final AsnObject asnObject) {
        if (asnObject == null) {
            throw new NullPointerException("ASN.1 object to add is null.");
        }
        this.elements.add(asnObject);
    }
    
    public final AsnObject getElement(final int n) {
        // Vector.get throws ArrayIndexOutOfBoundsException for an index outside the list; it does
        // not return null.
        return (AsnObject)this.elements.get(n);
    }
    
    public final void writeElements(final ByteArrayOutputStream byteArrayOutputStream) throws IOException {
        final int size = this.elements.size();
        if (!this.isSequence) {
            // A SET is written with its encoded elements sorted by a byte-wise bubble sort.
            final byte[][] array = new byte[size][];
            for (int i = 0; i < size; ++i) {
                array[i] = ((AsnObject)this.elements.elementAt(i)).getEncoded();
            }
            // Adjacent encodings swap only when the right one has a smaller unsigned byte at the
            // first difference. For example, an encoding starting 0x04 moves after one starting
            // 0x02. If one encoding is a prefix of the other, they keep their order.
            for (boolean b = true; b; ) {
                b = false;
                for (int j = 0; j < size - 1; ++j) {
                    boolean b2 = false;
                    final int n = j + 1;
                    final byte[] array2 = array[n];
                    final byte[] array3 = array[j];
                    final int length = array2.length;
                    int length2;
                    if (array3.length < length) {
                        length2 = array3.length;
                    }
                    else {
                        length2 = length;
                    }
                    for (int n2 = 0; n2 < length2; ++n2) {
                        final int n3 = array2[n2] & 0xFF;
                        final int n4 = array3[n2] & 0xFF;
                        if (n3 != n4) {
                            if (n3 < n4) {
                                b2 = true;
                            }
                            break;
                        }
                    }
                    if (b2) {
                        final byte[] array4 = array[n];
                        array[n] = array[j];
                        array[j] = array4;
                        b = true;
                    }
                }
            }
            for (int k = 0; k < size; ++k) {
                byteArrayOutputStream.write(array[k]);
            }
        }
        else {
            // Sequence elements are written directly into the stream in insertion order, with no
            // intermediate arrays.
            for (int l = 0; l < size; ++l) {
                ((AsnObject)this.elements.elementAt(l)).writeTo(byteArrayOutputStream);
            }
        }
    }
    
    public final void decodeElements(final long n) throws ParseException {
        this.elements = new Vector();
        // A set inputStream takes priority over content. With neither set, the sequence ends up
        // with no elements.
        InputStream inputStream = this.inputStream;
        if (inputStream == null) {
            if (super.content == null) {
                return;
            }
            inputStream = new ByteArrayInputStream(super.content);
        }
        final TrackingInputStream trackingInputStream = new TrackingInputStream();
        long n3 = 0L;
        trackingInputStream.position = 0L;
        trackingInputStream.mark = 0L;
        trackingInputStream.stream = inputStream;
        int n2 = 0;
        while (n3 < n) {
            final AsnObject derObject;
            try {
                // The tracking stream's position counts the bytes consumed so far, and the loop
                // runs until it reaches the expected length n.
                derObject = AppUtils.readDerObject(trackingInputStream, Integer.MAX_VALUE);
                n3 = trackingInputStream.position;
                this.elements.addElement(derObject);
            }
            catch (IOException ex) {
                KeyChainUtil.logError("IOException occured when parsing ASNSequence");
                break;
            }
            catch (ParseException ex2) {
                // n2 counts successfully decoded elements, so the message and the error offset
                // name the failing element's index.
                final String string = "DER decoder cannot parse the " + n2 + "th component of ASN sequence: " + ex2.getMessage();
                KeyChainUtil.logError(string);
                throw new ParseException(string, n2);
            }
            // An element still backed by a stream ends decoding without the length check.
            if (derObject.inputStream != null) {
                return;
            }
            ++n2;
        }
        // Decoding past n, such as an element whose encoding runs over the end, also fails here.
        if (n3 != n) {
            throw new ParseException("DER decoder found encoding error in ASN sequence length.", 0);
        }
        // content is cleared only after a full, length-checked decode; the early return above
        // keeps it.
        super.content = null;
    }
}

package app.asn;

import androidx.fragment.app.EnumNames;
import app.errors.KeyChainUtil;
import app.log.AppUtils;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.ParseException;

/**
 * ASN.1 tagged object holding an implicitly or explicitly tagged value.
 */
@SuppressWarnings(value = {"all"})
public final class Asn1TaggedObject extends AsnObject implements Serializable {

    /**
     * whether the tagged value is constructed (a sequence)
     */
    public boolean constructed = false;

    /**
     * boolean indicating lazy parse of taggedValue
     *
     */
    public boolean lazyParse;

    /**
     * tagged object or null for lazy parse
     *
     */
    public AsnObject taggedValue;
    // Passed as the indefinite-length flag when writeTo writes the header. The wrapping
    // constructor sets it to false.
    public boolean indefinite;

    /**
     * content length used when neither a tagged value nor raw bytes are available
     */
    public long cachedLength;

    /**
     * explicit flag written to the DER header
     */
    public boolean explicitForm;

    /**
     * tag number or identifier
     *
     */
    public int tagNumber;

    /**
     * whether the tagged value is implicitly tagged
     */
    public boolean implicit;

    /**
     * tag number used when parsing an implicitly tagged value
     */
    public int explicitTag;

    /**
     * raw content bytes, copied into the content when the tagging changes
     */
    public byte[] rawBytes;

    /**
     * wraps a tagged value under the given tag number.
     */
    public Asn1TaggedObject(AsnObject taggedObject, int explicitTagNr) {
        super(0);
        content = null;
        tagNumber = explicitTagNr;
        indefinite = false;
        explicitForm = true;
        taggedValue = taggedObject;
        // With lazyParse and implicit both true, the wrapped value's content bytes and content
        // length stand in for this object's content, unless the wrapped value is itself tagged.
        implicit = true;
        lazyParse = true;
        constructed = taggedObject instanceof AsnSequence;
    }

    /**
     * length of the DER encoding, header included.
     */
    @Override
    public synchronized long encodedLength() {
        final long contentLen = getContentLength();
        long lenLen = 0;
        try {
            final ByteArrayOutputStream lenBaos = new ByteArrayOutputStream();
            // The header is written to a scratch stream only to learn its byte count. A
            // ByteArrayOutputStream does not throw here, so an IOException becomes an Error.
            lenLen = AppUtils.writeDerHeader(lenBaos, tagNumber, false, false, false, contentLen);
        } catch (final IOException ioe) {
            throw new Error("IOException in ByteArrayOutputStream: " + ioe.getMessage());
        }
        return lenLen + contentLen;
    }

    @Override
    public synchronized void writeTo(ByteArrayOutputStream os) throws IOException {
        // content must be refreshed before the header is written, because getValueBytes may
        // reparse and replace taggedValue, which getContentLength reads.
        this.content = getValueBytes(); // guarantees step in for lazy parsed values
        AppUtils.writeDerHeader(os, tagNumber, explicitForm, indefinite, constructed, getContentLength());
        os.write(content);
    }

    /**
     * calculated content bytes of the tagged object.
     *
     * @return byte array with content octets
     * @see #content
     */
    @Override
    public synchronized byte[] getValueBytes() throws IOException {
        try {
            // Passing the current flag means this only reparses when lazy and taggedValue is still
            // null. Any failure surfaces as IOException.
            if (needsReparse(implicit)) {
                this.parseContent();
            }
        } catch (final Exception ex) {
            throw new IOException("taggedGetValParse " + ex.toString());
        }
        if (lazyParse) {
            // The content is rebuilt from taggedValue on every call, so changes to the wrapped
            // value show up here.
            if (implicit) {
                // in case of ASN1TaggedObject: return the whole objects bytes 
                if (taggedValue instanceof Asn1TaggedObject) {
                    content = taggedValue.getEncoded();
                } else {
                    content = taggedValue.getValueBytes();
                }
            } else {
                // in case: explicit taggedObject
                content = taggedValue.getEncoded();
            }
        }
        return content;
    }

    /**
     * in case of implicitly or explicitly tagged value, the length is the
     * content length or the total length of the tagged value; otherwise the
     * raw byte length or the cached length.
     *
     * @return number of content bytes.
     */
    @Override
    public synchronized long getContentLength() {
        if (lazyParse && taggedValue != null) {
            // Explicit tagging counts the wrapped value's header too. A value with 3 content bytes
            // and a 2-byte header gives 5 here, while implicit tagging gives 3.
            return implicit ? taggedValue.getContentLength() : taggedValue.encodedLength();
        } else if (rawBytes != null) {
            return rawBytes.length;
        } else {
            return cachedLength;
        }
    }

    /**
     * same as toString - but with format padding.
     *
     * @param padding padding prefix
     * @param padAll boolean if all should be padded including first line
     * @return string representation
     */
    @Override
    public String toFormattedString(String padding, boolean padAll) {
        final String pad = padding + "    ";

        final StringBuffer sf = new StringBuffer();
        if (padAll) {
            sf.append(padding);
        }
        sf.append("[" + tagNumber + "] {\n");

        if (taggedValue != null) {
            sf.append(taggedValue.toFormattedString(pad, true));
        } else {
            AsnObject.appendHex(content, sf, pad, true);
        }
        sf.append('\n').append(padding).append("}");

        return sf.toString();
    }

    /**
     * parses the content as an implicitly tagged value with the given tag number.
     *
     * @param explicitTagNr tag number used for parsing
     * @return taggedValue new taggedValue
     * @throws java.text.ParseException
     */
    public synchronized AsnObject retagAndParse(final int explicitTagNr) throws ParseException {
        lazyParse = true;
        // The check compares against the current flag before it changes. An object that is already
        // implicit with a parsed value keeps that value and ignores explicitTagNr.
        if (needsReparse(true)) {
            implicit = true;
            explicitTag = explicitTagNr;
            this.parseContent();
        }
        return taggedValue;
    }

    /**
     * needs re-parsing if no tagged value exists or if the implicit or
     * explicit setting is not equal
     *
     * @param implicitUpdate new implicit value (true or false)
     * @throws ParseException
     */
    public boolean needsReparse(final boolean implicitUpdate) throws ParseException {
        if (!lazyParse) {
            return false;
        }
        if (taggedValue == null) {
            return true;
        }
        final boolean needsReparse = implicitUpdate != implicit;
        // getValueBytes does not recurse back here, because taggedValue is non-null and its own
        // needsReparse call returns false. The refreshed content is what parseContent rereads.
        if (needsReparse) {
            try {
                if (rawBytes != null) {
                    content = rawBytes.clone();
                } else {
                    content = getValueBytes();
                }
            } catch (final IOException ioEx) {
                throw new ParseException(EnumNames.withMessage(ioEx, new StringBuilder("Cannot change implicit tag: ")), 0);
            }
        }
        return needsReparse;
    }

    /**
     * parses inner content of tagged object into taggedValue with different
     * tagging schemes.
     *
     * @throws ParseException Parsing tagged value
     */
    public void parseContent() throws ParseException {
        if (!lazyParse) {
            throw new ParseException("tagTypeUnknown", 0);
        }
        // A set inputStream takes precedence. The stream is only read for explicit tagging;
        // implicit tagging rebuilds the value from content with explicitTag.
        final InputStream is = inputStream != null ? inputStream : new ByteArrayInputStream(content);
        try {
            if (implicit) {
                taggedValue = AppUtils.createDerObject(explicitTag, content, constructed);
            } else {
                taggedValue = AppUtils.readDerObject(is, Integer.MAX_VALUE);
            }
        } catch (final IOException e) {
            KeyChainUtil.logError("IOException occured when parsing ASNTaggedObject");
            throw new ParseException("IOException occured when parsing ASNTaggedObject", 0);
        } catch (final ParseException e) {
            final String errMessage = "DER decoder cannot parse ASN tagged object. Implicitly tagged = " + implicit;
            KeyChainUtil.logError(errMessage);
            throw new ParseException(errMessage, 0);
        }
        // Cleared so that later getValueBytes calls derive the bytes from taggedValue.
        content = null;
    }

    // All flags stay false here, so needsReparse returns false and parseContent throws until
    // lazyParse is set.
    public Asn1TaggedObject() {
        super(0);
    }
}

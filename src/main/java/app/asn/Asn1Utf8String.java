package app.asn;

import androidx.fragment.app.EnumNames;
import app.errors.KeyChainUtil;
import app.log.AppUtils;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;

/**
 * ASN.1 UTF8String.
 */
@SuppressWarnings({"CloneableClassWithoutClone", "CloneableClassWithoutClone"})
public final class Asn1Utf8String extends AsnObject implements Serializable {

    /**
     * encodes the string as UTF-8 content bytes.
     *
     * @param contentString content string
     */
    public Asn1Utf8String(final String contentString) {
        super(0);
        try {
            content = contentString.getBytes("UTF-8");
        } catch (final UnsupportedEncodingException uue) {
        /* Converting String into UTF-8 byte[] manually */
            KeyChainUtil.logError("JVM does not know UTF-8: " + uue.toString());
            // No UTF-16 char takes more than three bytes here, so length * 3 bounds the buffer,
            // which is trimmed to out below. For example, 0xE9 becomes 0xC3 0xA9.
            final byte[] sculBytes = new byte[contentString.length() * 3];
            final byte[] b = new byte[3];
            int out = 0;
            for (int i = 0; i < contentString.length(); i++) {
                // Masking yields the char's value, 0 to 0xFFFF, for the range checks.
                final int c = ( contentString.charAt(i)) & 0xffff;
                int wlen;
                if (c < 0x80) {
                    b[0] = (byte) (contentString.charAt(i));
                    wlen = 1;
                } else if (c < 0x800) {
                    b[0] = (byte) (0xc0 | (0x1f & (contentString.charAt(i) >> 6)));
                    b[1] = (byte) (0x80 | (0x3f & contentString.charAt(i)));
                    wlen = 2;
                } else {
                    b[0] = (byte) (0xe0 | (0xf & (contentString.charAt(i) >> 12)));
                    b[1] = (byte) (0x80 | (0x3f & (contentString.charAt(i) >> 6)));
                    b[2] = (byte) (0x80 | (0x3f & contentString.charAt(i)));
                    wlen = 3;
                }
                System.arraycopy(b, 0, sculBytes, out, wlen);
                out += wlen;
            }
            content = new byte[out];
            System.arraycopy(sculBytes, 0, content, 0, out);
        }
    }

    /**
     * length of the DER encoding, header included.
     */
    @Override
    public long encodedLength() {
        long contentLen = content.length;
        long lenLen;
        try {
            final ByteArrayOutputStream lenBaos = new ByteArrayOutputStream();
            // Under DER any tag below 31 takes one identifier byte, so sizing with tag 4 gives the
            // same header length as 12.
            lenLen = AppUtils.writeDerHeader(lenBaos, 4, false, false, false, contentLen);

        } catch (final IOException ioe) {
            throw new Error(EnumNames.withMessage(ioe, new StringBuilder("IOException baosJ: ")));
        }
        return lenLen + contentLen;
    }

    /**
     * writes header and content bytes to a stream.
     *
     * @param os output stream
     * @throws java.io.IOException with writing error
     * @see #content
     */
    @Override
    public void writeTo(ByteArrayOutputStream os) throws IOException {
        // UTF8String
        AppUtils.writeDerHeader(os, 12, false, false, false, content.length);
        os.write(content);
    }

    /**
     * returns number of content bytes.
     *
     * @return number of content length bytes.
     */
    @Override
    public long getContentLength() {
        return content.length;
    }

    /**
     * formats the content, replacing the character 200 followed by a vowel with the German umlaut.
     *
     * @param padding padding prefix
     * @param padAll  boolean if all lines should be padded
     * @return formatted string
     */
    @Override
    public String toFormattedString(final String padding, final boolean padAll) {
        final StringBuffer stringBuffer = new StringBuffer();
        if (padAll) {
            stringBuffer.append(padding);
        }
        try {
            String umlaut = new String(content, "UTF-8");
            int idxAuml;
            while (true) {
                // Each pass drops one char 200 and replaces the next char when it is in the list;
                // other chars are kept. The string shrinks by one per pass, so the loop ends.
                idxAuml = umlaut.indexOf(200);
                // A 200 as the last char has no follower and stays.
                if (idxAuml < 0 || idxAuml >= umlaut.length() - 1) {
                    break;
                }
                char c = umlaut.charAt(idxAuml + 1);
                switch (c) {
                    case 'a':
                        c = '\u00e4';
                        break;
                    case 'o':
                        c = '\u00f6';
                        break;
                    case 'u':
                        c = '\u00fc';
                        break;
                    case 'A':
                        c = '\u00c4';
                        break;
                    case 'O':
                        c = '\u00d6';
                        break;
                    case 'U':
                        c = '\u00dc';
                }
                String umlaut1 = umlaut.substring(0, idxAuml);
                // When the pair ends the string, nothing follows it.
                final String umlaut2 = idxAuml < umlaut.length() - 2 ? umlaut.substring(idxAuml + 2) : "";
                umlaut = umlaut1 + c + umlaut2;
            }
            stringBuffer.append(umlaut);
        } catch (final UnsupportedEncodingException uue) {
            // Without UTF-8, the bytes decode in the platform default charset.
            stringBuffer.append(new String(content));
        }
        return stringBuffer.toString();
    }

    /**
     * uses the given bytes as content.
     *
     * @param contentBytes content bytes
     */
    public Asn1Utf8String(final byte[] contentBytes) {
        super(0);
        // The array is kept by reference, so later changes to it change this object's content.
        content = contentBytes;
    }
}

// Part of the identity-server stand-in (IdServer): the small DER reader and writer it uses.
package idserver;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * One node per element, definite lengths, high-tag form, and context tags that are IMPLICIT (the
 * node keeps the value's content bytes; 0x20 is set only when the value is a SEQUENCE), as
 * protocol.md section 2 says.
 */
final class Der {
    static final int BOOLEAN = 1;
    static final int INTEGER = 2;
    static final int OCTET_STRING = 4;
    static final int ENUMERATED = 10;
    static final int UTF8_STRING = 12;
    static final int SEQUENCE = 16;
    static final int GENERALIZED_TIME = 24;

    /** 0 = universal, 0x80 = context specific */
    final int tagClass;
    final boolean constructed;
    final int tag;
    final byte[] content;
    private List<Der> elements;

    private Der(int tagClass, boolean constructed, int tag, byte[] content) {
        this.tagClass = tagClass;
        this.constructed = constructed;
        this.tag = tag;
        this.content = content;
    }

    // ----- reading -----

    /** Parses the first DER object of data; bytes after it are ignored. */
    static Der parse(byte[] data) {
        int[] pos = {0};
        return read(data, pos, data.length);
    }

    private static Der read(byte[] data, int[] pos, int end) {
        int p = pos[0];
        if (p >= end) {
            throw new IllegalArgumentException("DER: end of data");
        }
        int id = data[p++] & 0xff;
        int tag = id & 0x1f;
        if (tag == 0x1f) {
            tag = 0;
            int b;
            do {
                b = data[p++] & 0xff;
                tag = (tag << 7) | (b & 0x7f);
            } while ((b & 0x80) != 0);
        }
        int len = data[p++] & 0xff;
        if ((len & 0x80) != 0) {
            int n = len & 0x7f;
            // The indefinite length form (0x80) and length fields over four bytes are refused
            // here, unlike general BER, which allows the indefinite form.
            if (n == 0 || n > 4) {
                throw new IllegalArgumentException("DER: unsupported length form");
            }
            len = 0;
            for (int i = 0; i < n; i++) {
                len = (len << 8) | (data[p++] & 0xff);
            }
        }
        if (len < 0 || p + len > end) {
            throw new IllegalArgumentException("DER: length past the end");
        }
        byte[] content = Arrays.copyOfRange(data, p, p + len);
        pos[0] = p + len;
        return new Der(id & 0xc0, (id & 0x20) != 0, tag, content);
    }

    boolean isTagged() {
        return tagClass == 0x80;
    }

    boolean is(int universalTag) {
        return tagClass == 0 && tag == universalTag;
    }

    /** Children of a SEQUENCE or of a constructed tagged node. */
    List<Der> elements() {
        if (elements == null) {
            elements = new ArrayList<>();
            int[] pos = {0};
            while (pos[0] < content.length) {
                elements.add(read(content, pos, content.length));
            }
        }
        return elements;
    }

    int size() {
        return elements().size();
    }

    /** The element at index i, or null when the sequence is shorter. */
    Der get(int i) {
        List<Der> list = elements();
        return i < list.size() ? list.get(i) : null;
    }

    /** The first context-tagged child with that tag number, or null. */
    Der tagged(int tagNumber) {
        for (Der d : elements()) {
            if (d.isTagged() && d.tag == tagNumber) {
                return d;
            }
        }
        return null;
    }

    BigInteger bigInteger() {
        return new BigInteger(content);
    }

    long longValue() {
        return bigInteger().longValue();
    }

    int intValue() {
        return bigInteger().intValue();
    }

    boolean bool() {
        // Any non-zero first byte reads as TRUE; DER encodes TRUE only as 0xFF, and this reader
        // does not check for that.
        return content.length > 0 && content[0] != 0;
    }

    String utf8() {
        return new String(content, StandardCharsets.UTF_8);
    }

    byte[] bytes() {
        return content.clone();
    }

    // ----- writing -----

    static Der integer(BigInteger value) {
        return new Der(0, false, INTEGER, value.toByteArray());
    }

    static Der integer(long value) {
        return integer(BigInteger.valueOf(value));
    }

    static Der enumerated(long value) {
        return new Der(0, false, ENUMERATED, BigInteger.valueOf(value).toByteArray());
    }

    static Der bool(boolean value) {
        return new Der(0, false, BOOLEAN, new byte[] {(byte) (value ? 0xff : 0)});
    }

    static Der octets(byte[] value) {
        return new Der(0, false, OCTET_STRING, value == null ? new byte[0] : value.clone());
    }

    static Der utf8(String value) {
        return new Der(0, false, UTF8_STRING, (value == null ? "" : value).getBytes(StandardCharsets.UTF_8));
    }

    /** GeneralizedTime "yyyyMMddHHmmssZ" in GMT. */
    static Der time(Date value) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return new Der(0, false, GENERALIZED_TIME, format.format(value).getBytes(StandardCharsets.US_ASCII));
    }

    static Der sequence(List<Der> items) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Der d : items) {
            byte[] e = d.encode();
            out.write(e, 0, e.length);
        }
        Der seq = new Der(0, true, SEQUENCE, out.toByteArray());
        seq.elements = new ArrayList<>(items);
        return seq;
    }

    static Der sequence(Der... items) {
        return sequence(Arrays.asList(items));
    }

    /** This value under the IMPLICIT context tag [tagNumber]. */
    Der tag(int tagNumber) {
        // Only a SEQUENCE keeps the constructed bit when tagged; other constructed universal types
        // would lose it.
        return new Der(0x80, is(SEQUENCE), tagNumber, content);
    }

    byte[] encode() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int id = tagClass | (constructed ? 0x20 : 0);
        if (tag < 31) {
            out.write(id | tag);
        } else {
            out.write(id | 0x1f);
            int groups = 0;
            for (int t = tag; t > 0; t >>= 7) {
                groups++;
            }
            for (int i = groups - 1; i > 0; i--) {
                out.write(((tag >> (i * 7)) & 0x7f) | 0x80);
            }
            out.write(tag & 0x7f);
        }
        int len = content.length;
        if (len < 128) {
            out.write(len);
        } else {
            int n = 0;
            for (int l = len; l > 0; l >>= 8) {
                n++;
            }
            out.write(0x80 | n);
            for (int i = n - 1; i >= 0; i--) {
                out.write((len >> (i * 8)) & 0xff);
            }
        }
        out.write(content, 0, content.length);
        return out.toByteArray();
    }
}

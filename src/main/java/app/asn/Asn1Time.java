package app.asn;

import androidx.fragment.app.EnumNames;
import app.log.AppUtils;
import app.util.Hashes;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * ASN.1 time value, either UTCTime (YYMMDDHHMM...) or GeneralizedTime (YYYYMMDDHHMM...),
 * parsed in GMT.
 */
@SuppressWarnings({"CloneableClassWithoutClone", "CloneableClassWithoutClone"})
public final class Asn1Time extends AsnObject implements Serializable {

    /**
     * representation of {@link #content} as date
     */
    public Date time;

    /**
     * true for GeneralizedTime, false for UTCTime
     */
    public final boolean generalized;

    /**
     * parses derCode into {@link #time}.
     *
     * @param derCode not null, time string as bytes, e.g. YYYYMMDDHHMMSSZ, YYYYMMDDHHMMSS.sssZ or YYYYMMDDHHMMSS±HHMM
     * @param generalized   true for GeneralizedTime, false for UTCTime
     * @throws ParseException if the time string has an invalid format
     */
    public Asn1Time(final byte[] derCode, final boolean generalized) throws ParseException {
        super(0);
        this.content = derCode;
        this.generalized = generalized;

        final String asnTimeStr;
        try {
            asnTimeStr = new String(derCode, "UTF-8");
        } catch (final UnsupportedEncodingException uee) {
            throw new ParseException("ASNTime does not know UTF-8. " + Hashes.toHex(derCode) + ": " + uee.getMessage(), 0);
        }
        // An empty string leaves time null, and toFormattedString then prints "null".
        if (asnTimeStr.length() > 0) {
            try {
                int pos = 0;
                final GregorianCalendar calendar = new GregorianCalendar();
                if (generalized) {
                    // patter as YYYYMMDDHHMM
                    final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
                    sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                    time = sdf.parse(asnTimeStr.substring(0, 12));
                    calendar.setTime(time);
                    // pos + 8 is the index just past the minutes: 12 for GeneralizedTime, 10 for
                    // UTCTime.
                    pos = 4;
                } else {
                    // patter as YYMMDDHHMM
                    final SimpleDateFormat sdfUtc = new SimpleDateFormat("yyMMddHHmm");
                    sdfUtc.setTimeZone(TimeZone.getTimeZone("GMT"));
                    time = sdfUtc.parse(asnTimeStr.substring(0, 10));
                    calendar.setTime(time);
                    // SimpleDateFormat resolves "yy" relative to the current date, so the century
                    // is fixed here. Years 00 to 49 map to 2000 to 2049, and 50 to 99 map to 1950
                    // to 1999.
                    final int year = calendar.get(Calendar.YEAR) % 100;
                    calendar.set(Calendar.YEAR, year < 50 ? 2000 + year : 1900 + year);
                    pos = 2;
                }
                // Strings too short for any substring or charAt here throw
                // IndexOutOfBoundsException, which the catch below turns into ParseException.
                char suffix = asnTimeStr.charAt(pos + 8);
                switch (suffix) {
                    case 'Z':
                        // finished
                        break;
                    case '-':
                        // fall through
                    case '+':
                        // timezone offset directly after the minutes
                        parseOffset(asnTimeStr.substring(pos + 8, pos + 13));
                        break;
                    default:
                        // now: YYYYMMDDHHMMSS, optionally followed by fraction or timezone
                        int sign = pos + 10;
                        // Non-digit seconds raise NumberFormatException, which the catch below
                        // turns into ParseException.
                        calendar.set(Calendar.SECOND, Integer.parseInt(asnTimeStr.substring(pos + 8, sign)));
                        // A string that ends right after the seconds is accepted without a zone
                        // designator.
                        if (asnTimeStr.length() <= sign) {
                            break;
                        }
                        switch (asnTimeStr.charAt(sign)) {
                            case 'Z':
                                // finished
                                break;
                            case '-':
                                // fall through
                            case '+':
                                // timezone offset
                                sign += 5;
                                parseOffset(asnTimeStr.substring(sign - 5, sign));
                                break;
                            case '.':
                                sign++;
                                // Fraction digits are skipped, not applied. A string that ends
                                // inside them throws and becomes ParseException.
                                while (Character.isDigit(asnTimeStr.charAt(sign))) {
                                    sign++;
                                }
                                suffix = asnTimeStr.charAt(sign);
                                switch (suffix) {
                                    case 'Z':
                                        // finished
                                        break;
                                    case '-':
                                        // fall through
                                    case '+':
                                        // timezone offset
                                        parseOffset(asnTimeStr.substring(sign,sign+5));
                                        break;
                                    default:
                                        throw new ParseException("ASNTime after fraction " + asnTimeStr, 0);
                                }
                                break;
                            default:
                                throw new ParseException("Invalid ASNTime: " + asnTimeStr, 0);
                        }
                        break;
                }
                // Only the calendar carries the seconds and the UTCTime century fix; the first
                // parse lacked both.
                time = calendar.getTime();
            } catch (final IndexOutOfBoundsException | NumberFormatException e) {
                throw new ParseException("Invalid ASNTime '" + asnTimeStr + "': " + e.getMessage(), 0);
            }
        }
    }

    // Offset = sHH sMM; only checked for a valid format, its value is not applied
    public static void parseOffset(final String asnOffset) {
        // Short input throws IndexOutOfBoundsException and non-digits throw NumberFormatException.
        // The sign character is read but not checked.
        final int hours = Integer.parseInt(asnOffset.substring(1, 3));
        final int minutes = Integer.parseInt(asnOffset.substring(3, 5));
        final char DIRECTION = asnOffset.charAt(0);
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
            // same header length as 23 or 24.
            lenLen = AppUtils.writeDerHeader(lenBaos, 4, false, false, false, contentLen);
        } catch (final IOException ioe) {
            throw new Error(EnumNames.withMessage(ioe, new StringBuilder("IOException baosI: ")));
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
      // UTCTime
      int id = 23;
      if (generalized) {
          // GeneralizedTime
          id = 24;
        }
        AppUtils.writeDerHeader(os, id, false, false, false, content.length);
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
     * formats the time.
     *
     * @param padding padding prefix
     * @param padAll  boolean if all lines should be padded
     * @return string presentation of date
     * @see #time
     */
    @Override
    public String toFormattedString(final String padding, final boolean padAll) {
        final String TIMEFORMAT = "dd.MM.yyyy HH:mm:ss z";
        // No zone is set on this formatter, so the time prints in the JVM default zone, named by
        // "z".
        final SimpleDateFormat sdf = (new SimpleDateFormat(TIMEFORMAT));
        final StringBuffer stringBuffer = new StringBuffer();
        if (padAll) {
            stringBuffer.append(padding);
        }
        return stringBuffer.append(time == null ? null : sdf.format(time)).toString();
    }
}

/*
 * Decodes one open portal session from its seven-element sequence. Two helpers read each element
 * by position and check its type. A mismatch is logged with the field name and yields null or 0
 * instead of failing the constructor.
 */
package app.model;

import app.asn.Asn1Utf8String;
import app.asn.AsnInteger;
import app.asn.AsnObject;
import app.asn.AsnSequence;
import app.log.AppUtils;

/**
 * One open portal session, read from SEQUENCE { UTF8String id, UTF8String sessionId,
 * INTEGER serviceId, INTEGER lastUseTime (ms), INTEGER state, UTF8String country,
 * UTF8String browser }.
 */
public final class ServerItem {
    public String id;
    public String sessionId;
    public int serviceId;
    public long lastUseTime;
    public int state;
    public String country;
    public String browser;

    public ServerItem(AsnSequence seq) {
        id = readText(seq, 0, "id");
        sessionId = readText(seq, 1, "sessionId");
        // serviceId and state are narrowed from long to int, so values outside the int range wrap
        // around.
        serviceId = (int) readNumber(seq, 2, "serviceId");
        lastUseTime = readNumber(seq, 3, "lastUseTime");
        state = (int) readNumber(seq, 4, "state");
        country = readText(seq, 5, "country");
        browser = readText(seq, 6, "browser");
    }

    private static String readText(AsnSequence seq, int index, String name) {
        AsnObject obj = seq.getElement(index);
        if (obj instanceof Asn1Utf8String)
            return ((Asn1Utf8String) obj).toString();
        AppUtils.logError("ServerItem", "The parameter " + name + " is not an ASNUTF8String");
        return null;
    }

    private static long readNumber(AsnSequence seq, int index, String name) {
        AsnObject obj = seq.getElement(index);
        if (obj instanceof AsnInteger)
            return ((AsnInteger) obj).toBigInteger().longValue();
        AppUtils.logError("ServerItem", "The parameter " + name + " is not an ASNInteger");
        return 0;
    }
}

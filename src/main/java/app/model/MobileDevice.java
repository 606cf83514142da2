/*
 * Decodes one device entry of an ID from its four-element sequence, position by position. A field
 * whose element has the wrong type is logged and left at its default: null, or 0 for type. A type
 * mismatch therefore does not stop construction. compareTo orders devices by their index value.
 */
package app.model;

import java.math.BigInteger;
import java.util.Date;

import app.asn.Asn1Time;
import app.asn.Asn1Utf8String;
import app.asn.AsnInteger;
import app.asn.AsnObject;
import app.asn.AsnSequence;
import app.log.AppUtils;

/**
 * One registered device of an ID, read from SEQUENCE { INTEGER index, UTF8String name,
 * GeneralizedTime created, INTEGER type }. Devices sort by index.
 */
public final class MobileDevice implements Comparable<MobileDevice> {
    /**
     * Set from element 0; it stays null if that element is not an INTEGER.
     */
    public BigInteger id;
    public String name;
    public Date created;
    public int type;

    public MobileDevice(AsnSequence seq) {
        AsnObject asnIndexObj = seq.getElement(0);
        if (asnIndexObj instanceof AsnInteger)
            id = ((AsnInteger) asnIndexObj).toBigInteger();
        else
            AppUtils.logError("MobileDevice", "The parameter index is not an ASNInteger");

        AsnObject asnNameObj = seq.getElement(1);
        if (asnNameObj instanceof Asn1Utf8String)
            name = ((Asn1Utf8String) asnNameObj).toString();
        else
            AppUtils.logError("MobileDevice", "The parameter name is not an ASNUTF8String");

        AsnObject asnCreatedObj = seq.getElement(2);
        if (asnCreatedObj instanceof Asn1Time)
            created = ((Asn1Time) asnCreatedObj).time;
        else
            AppUtils.logError("MobileDevice", "The parameter created is not an ASNTime");

        AsnObject asnTypeObj = seq.getElement(3);
        if (asnTypeObj instanceof AsnInteger)
            type = ((AsnInteger) asnTypeObj).toBigInteger().intValue();
        else
            AppUtils.logError("MobileDevice", "The parameter type is not an ASNInteger");
    }

    @Override
    public final int compareTo(MobileDevice other) {
        // Both ids must be set, because a null id makes this call throw when a list of devices is
        // sorted.
        return id.compareTo(other.id);
    }
}

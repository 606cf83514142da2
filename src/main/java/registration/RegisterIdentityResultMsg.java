/*
 * Reads the reply to RegisterIdentityMsg. ErrorCodes takes the result code at element 1, element 2
 * gives the device index, and tagged optionals 1 and 2 fill registrationData and authToken. Any
 * other tag goes to ErrorCodes, which handles 100 to 102 and passes the rest on, where it is
 * logged as unknown.
 */
package registration;

import java.io.IOException;
import java.math.BigInteger;
import java.text.ParseException;

import app.asn.Asn1TaggedObject;
import app.asn.Asn1Utf8String;
import app.asn.AsnInteger;
import app.asn.AsnObject;
import app.asn.AsnOctetString;
import app.asn.AsnSequence;
import app.log.AppUtils;
import protocol.ErrorCodes;

/**
 * Device index the server gave the new device, with the restoration code (tag 1) and an auth
 * token (tag 2) when the server sends them.
 */
public final class RegisterIdentityResultMsg extends ErrorCodes {
    /**
     * Null when element 2 was not an INTEGER.
     */
    public BigInteger deviceIndex;
    /**
     * Restoration code from tag 1; null when the tag is absent.
     */
    public String registrationData;
    public byte[] authToken;

    public RegisterIdentityResultMsg(int typeId, int version) {
        super(typeId, version);
    }

    @Override
    public final int getRequiredParameters(AsnSequence seq) {
        super.getRequiredParameters(seq);

        AsnObject asnDeviceIndexObj = seq.getElement(2);
        if (asnDeviceIndexObj instanceof AsnInteger)
            deviceIndex = ((AsnInteger) asnDeviceIndexObj).toBigInteger();
        else
            AppUtils.logError("RegisterIdentityResultMsg", "getRequiredParameters: The parameter deviceIndex is not an ASNInteger");

        return 3;
    }

    @Override
    public final void handleOptionalParameter(Asn1TaggedObject rec) {
        try {
            switch (rec.tagNumber) {
                case 1:
                    // retagAndParse(12) reads the tagged content as universal tag 12, UTF8String;
                    // retagAndParse(4) below reads it as an OCTET STRING.
                    registrationData = ((Asn1Utf8String) rec.retagAndParse(12)).toString();
                    break;
                case 2:
                    authToken = ((AsnOctetString) rec.retagAndParse(4)).getBytes();
                    break;
                default:
                    super.handleOptionalParameter(rec);
                    break;
            }
        } catch (ParseException | IOException e) {
            // A parse or read failure is logged and leaves the field untouched; a
            // ClassCastException from either cast is not caught here.
            AppUtils.logError("RegisterIdentityResultMsg", "handleOptionalParameter: " + e.getMessage());
        }
    }
}

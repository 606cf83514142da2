/*
 * Decodes an identity result: after the superclass, it type-checks elements 2 to 5 and stores the
 * ENUMERATED at element 3 as userStatus. Optional tagged elements 10001 and 10002 fill displayName
 * and alias; other tags go to the superclass. A type mismatch in the required part is only logged,
 * and decoding continues with the next element.
 */
package app.protocol;

import app.asn.AsnEnumerated;
import app.asn.AsnObject;
import app.asn.AsnSequence;
import app.asn.Asn1Time;
import app.asn.Asn1TaggedObject;
import app.asn.Asn1Utf8String;
import java.text.ParseException;
import java.util.Date;
import app.log.AppUtils;
import protocol.ErrorCodes;

public final class IdentityInfoResultMsg extends ErrorCodes {
    /**
     * intValue keeps only the low 32 bits of a larger ENUMERATED; left unchanged when element 3
     * has another type.
     */
    public int userStatus;
    /**
     * Set only from optional tag 10001; stays null when that tag is absent.
     */
    public String displayName;
    /**
     * Set only from optional tag 10002; stays null when absent.
     */
    public String alias;

    public IdentityInfoResultMsg(int tagClass, int tagCode) {
        super(tagClass, tagCode);
    }

    /**
     * Interprets the parameters of a certain mobile server message
     *
     * @return Number of parameters read
     */
    @Override
    public final int getRequiredParameters(AsnSequence seq) {
        super.getRequiredParameters(seq);        

        AsnObject asnSecPKIVersionObj = seq.getElement(2);
        // A wrong type here is logged and decoding moves on to element 3.
        if (asnSecPKIVersionObj instanceof Asn1Utf8String) ((Asn1Utf8String)asnSecPKIVersionObj).toString();
        else
            AppUtils.logError("IdentityInfoResultMsg", "getRequiredParameters: The parameter userID is not an ASNUTF8String");

        AsnObject asnUserStatusObj = seq.getElement(3);
        if (asnUserStatusObj instanceof AsnEnumerated) userStatus = ((AsnEnumerated)asnUserStatusObj).toBigInteger().intValue();
        else
            AppUtils.logError("IdentityInfoResultMsg", "getRequiredParameters: The parameter userStatus is not an ASNEnumerated");

        AsnObject asnServerInfoObj = seq.getElement(4);
        if (asnServerInfoObj instanceof Asn1Utf8String) ((Asn1Utf8String)asnServerInfoObj).toString();
        else
            AppUtils.logError("IdentityInfoResultMsg", "getRequiredParameters: The parameter serverInfo is not an ASNUTF8String");

        //asn secPKIVersion
        AsnObject asnNickNameObj = seq.getElement(5);
        if (asnNickNameObj instanceof Asn1Utf8String) ((Asn1Utf8String)asnNickNameObj).toString();
        else
            AppUtils.logError("IdentityInfoResultMsg", "getRequiredParameters: The parameter secPKIVersion is not an ASNUTF8String");

        // Six parameters, covering positions 0 through 5.
        return 6;
    }

    @Override
    public final void handleOptionalParameter(Asn1TaggedObject rec) {
        try {
            // Each recognised tag retags its content to a universal type before casting; unknown
            // tags are delegated unchanged.
            switch (rec.tagNumber) {
                case 10001: //displayName
                    // 12 is the universal UTF8String tag, which matches the cast on the next line;
                    // a different result type throws ClassCastException, which this method does
                    // not catch.
                    AsnObject displayNameObj = rec.retagAndParse(12);
                    this.displayName = ((Asn1Utf8String) displayNameObj).toString();
                    break;
                case 10002: //alias
                    AsnObject aliasObj = rec.retagAndParse(12);
                    this.alias = ((Asn1Utf8String) aliasObj).toString();
                    break;
                case 10003:
                    // 23 is the universal UTCTime tag; a malformed time reaches the ParseException
                    // handler below.
                    AsnObject timeExpirationObj = rec.retagAndParse(23);
                    Date timeExpiration = ((Asn1Time)timeExpirationObj).time;
                    break;
                default:
                    super.handleOptionalParameter(rec);
                    break;

            }
        } catch (ParseException pe) {
            // A ParseException ends handling of this one element; fields set by earlier elements
            // keep their values.
            AppUtils.logError("IdentityInfoResultMsg", "handleOptionalParameter: ParseException");
        }
    }
}

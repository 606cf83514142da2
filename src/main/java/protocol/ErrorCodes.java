package protocol;

import java.math.BigInteger;
import java.text.ParseException;

import app.asn.Asn1TaggedObject;
import app.asn.Asn1Utf8String;
import app.asn.AsnEnumerated;
import app.asn.AsnObject;
import app.asn.AsnSequence;
import app.log.AppUtils;
import app.state.IdentityStates;

/**
 * Result code message (ResultCodeMsg) and base of every typed result: body element 1 is the
 * result code, 1 meaning OK. Optional tags 100 to 102 carry the update message, the update type
 * and a description.
 */
public class ErrorCodes extends DeviceIdProvider {
    public int resultCode;
    public String updateMessage;
    public int updateType;
    public String description;

    public ErrorCodes(int typeId, int version) {
        super(typeId, version);
    }

    @Override
    public void encodeParameters(AsnSequence elements) {
        super.encodeParameters(elements);
        elements.addElement(new AsnEnumerated(BigInteger.valueOf(resultCode)));    // 1
    }

    /**
     * Interprets the parameters of a certain mobile server message
     *
     * @return Number of parameters read
     */
    @Override
    public int getRequiredParameters(AsnSequence seq) {
        super.getRequiredParameters(seq);

        AsnObject asnResultCodeObj = seq.getElement(1);
        if (asnResultCodeObj instanceof AsnEnumerated)
            resultCode = ((AsnEnumerated) asnResultCodeObj).toBigInteger().intValue();
        else
            AppUtils.logError("ResultCodeMsg", "getRequiredParameters: The parameter resultCode is not an ASNEnumerated");

        return 2;
    }

    @Override
    public void handleOptionalParameter(Asn1TaggedObject rec) {
        try {
            switch (rec.tagNumber) {
                case 100:
                    updateMessage = ((Asn1Utf8String) rec.retagAndParse(12)).toString();
                    break;
                case 101:
                    updateType = ((AsnEnumerated) rec.retagAndParse(10)).toBigInteger().intValue();
                    break;
                case 102:
                    description = ((Asn1Utf8String) rec.retagAndParse(12)).toString();
                    break;
                default:
                    super.handleOptionalParameter(rec);
                    break;
            }
        } catch (ParseException pe) {
            AppUtils.logError("ResultCodeMsg", "handleOptionalParameter: ParseException");
        }
    }

    public String getDescription() {
        return description;
    }

    public String getEmail() {
        return null;
    }

    /**
     * Identity state that a result code implies.
     */
    public static int statusForResult(int resultCode) {
        return IdentityStates.getIdentityStateCorrespondingToErrorCode(resultCode);
    }
}

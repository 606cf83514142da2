/*
 * getRequiredParameters takes the challenge from element 2, and handleOptionalParameter takes the
 * ID from a tag-1 element, passing any other tag to the parent.
 */
package auth;

import java.io.IOException;
import java.text.ParseException;

import app.asn.Asn1TaggedObject;
import app.asn.AsnObject;
import app.asn.AsnOctetString;
import app.asn.AsnSequence;
import app.log.AppUtils;
import protocol.ErrorCodes;

/**
 * Challenge the client must sign before the server answers its request. The challenge ID (tag 1)
 * is returned with the response.
 */
public final class CramChallengeMsg extends ErrorCodes {
    public byte[] challenge;
    public byte[] challengeId;

    public CramChallengeMsg(int typeId, int version) {
        super(typeId, version);
    }

    @Override
    public final int getRequiredParameters(AsnSequence seq) {
        super.getRequiredParameters(seq);

        AsnObject asnChallengeObj = seq.getElement(2);
        // A wrong type or an unreadable octet string is only logged; challenge stays null and
        // parsing goes on.
        try {
            if (asnChallengeObj instanceof AsnOctetString)
                challenge = ((AsnOctetString) asnChallengeObj).getBytes();
            else
                AppUtils.logError("CramChallengeMsg", "getRequiredParameters: The parameter challenge is not an ASNOctetString");
        } catch (IOException e) {
            AppUtils.logError("CramChallengeMsg", "getRequiredParameters: Cant parse parameter 'challenge'");
        }

        // 3 is one past element 2, the last index read here.
        return 3;
    }

    @Override
    public final void handleOptionalParameter(Asn1TaggedObject rec) {
        switch (rec.tagNumber) {
            case 1:
                try {
                    // Tag 4 is ASN.1's universal OCTET STRING tag, so the implicitly tagged value
                    // is read back as the octet string the cast expects.
                    challengeId = ((AsnOctetString) rec.retagAndParse(4)).getBytes();
                } catch (ParseException | IOException e) {
                    // On a parse or read error, challengeId stays null.
                    AppUtils.logError("CramChallengeMsg", "handleOptionalParameter: Cant parse parameter 'challengeId'");
                }
                break;
            default:
                super.handleOptionalParameter(rec);
                break;
        }
    }
}

/*
 * Builds and reads the challenge response. Encoding appends the signed challenge after the
 * parent's elements and the optional challenge ID under tag 1, and parsing reads both back from
 * the same places, so one class serves both directions.
 */
package auth;

import java.io.IOException;
import java.text.ParseException;

import app.asn.Asn1TaggedObject;
import app.asn.AsnObject;
import app.asn.AsnOctetString;
import app.asn.AsnSequence;
import app.log.AppUtils;
import protocol.DeviceIdProvider;

/**
 * Signed challenge, sent with the challenge ID (tag 1) when the challenge carried one.
 */
public final class CramResponseMsg extends DeviceIdProvider {
    public byte[] challengeId;
    public byte[] signedChallenge;

    public CramResponseMsg(int typeId, int version) {
        super(typeId, version);
    }

    @Override
    public final void encodeParameters(AsnSequence elements) {
        // Appended after whatever the parent encodes; getRequiredParameters reads it back from
        // index 1.
        super.encodeParameters(elements);
        elements.addElement(new AsnOctetString(signedChallenge));    // 1
    }

    @Override
    public final void encodeOptional(AsnSequence elements) {
        super.encodeOptional(elements);
        // Added only when set, so a challenge without an ID produces no tag-1 element from this
        // class.
        if (challengeId != null)
            elements.addElement(new Asn1TaggedObject(new AsnOctetString(challengeId), 1));
    }

    @Override
    public final int getRequiredParameters(AsnSequence seq) {
        super.getRequiredParameters(seq);

        AsnObject asnSignedChallengeObj = seq.getElement(1);
        try {
            // A wrong type or unreadable bytes are only logged; signedChallenge stays null.
            if (asnSignedChallengeObj instanceof AsnOctetString)
                signedChallenge = ((AsnOctetString) asnSignedChallengeObj).getBytes();
            else
                AppUtils.logError("CramResponseMsg", "getRequiredParameters: The parameter signedChallenge is not an ASNOctetString");
        } catch (IOException e) {
            AppUtils.logError("CramResponseMsg", "getRequiredParameters: Cant parse parameter 'signedChallenge'");
        }

        // 2 is one past element 1, the last index read.
        return 2;
    }

    @Override
    public final void handleOptionalParameter(Asn1TaggedObject rec) {
        switch (rec.tagNumber) {
            case 1:
                try {
                    // The tag-1 element is retagged as an OCTET STRING (universal tag 4) before
                    // the cast, mirroring how encodeOptional wrapped it.
                    challengeId = ((AsnOctetString) rec.retagAndParse(4)).getBytes();
                } catch (ParseException | IOException e) {
                    AppUtils.logError("CramResponseMsg", "handleOptionalParameter: Cant parse parameter 'challengeId'");
                }
                break;
            default:
                super.handleOptionalParameter(rec);
                break;
        }
    }
}

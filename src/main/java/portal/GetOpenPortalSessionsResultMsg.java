/*
 * Reads a result whose element 2 is a sequence of UTF8String IDs, after ErrorCodes has read the
 * device ID hash and the result code; each entry becomes one string in sessions, in wire order.
 */
package portal;

import app.asn.Asn1Utf8String;
import app.asn.AsnObject;
import app.asn.AsnSequence;
import app.log.AppUtils;
import protocol.ErrorCodes;

/**
 * Element 2 lists the IDs of this device that have open portal sessions.
 */
public final class GetOpenPortalSessionsResultMsg extends ErrorCodes {
    /**
     * Null when element 2 was not a sequence; otherwise it holds one string per entry.
     */
    public String[] sessions;

    public GetOpenPortalSessionsResultMsg(int typeId, int version) {
        super(typeId, version);
    }

    @Override
    public final int getRequiredParameters(AsnSequence seq) {
        super.getRequiredParameters(seq);

        AsnObject asnUserIdsObj = seq.getElement(2);
        if (!(asnUserIdsObj instanceof AsnSequence)) {
            AppUtils.logError("GetOpenPortalSessionsResultMsg", "getRequiredParameters: The parameter userIds is not an ASNSequenceOrSet");
            return 3;
        }
        AsnSequence userIdsSeq = (AsnSequence) asnUserIdsObj;
        sessions = new String[userIdsSeq.elements.size()];
        for (int i = 0; i < sessions.length; i++)
            sessions[i] = ((Asn1Utf8String) userIdsSeq.getElement(i)).toString();

        return 3;
    }
}

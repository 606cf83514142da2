/*
 * Reads a result whose body holds the device ID hash, the result code and, at element 2, a
 * sequence of portal session entries. ErrorCodes reads elements 0 and 1 first, then each entry of
 * element 2 becomes one ServerItem in userIds.
 */
package portal;

import app.asn.AsnObject;
import app.asn.AsnSequence;
import app.log.AppUtils;
import app.model.ServerItem;
import protocol.ErrorCodes;

/**
 * Element 2 is the list of open portal sessions of one ID, one sequence per session.
 */
public final class GetIdsWithOpenPortalSessionsResultMsg extends ErrorCodes {
    /**
     * Null when element 2 was not a sequence; zero length when that sequence is empty.
     */
    public ServerItem[] userIds;

    public GetIdsWithOpenPortalSessionsResultMsg(int typeId, int version) {
        super(typeId, version);
    }

    @Override
    public final int getRequiredParameters(AsnSequence seq) {
        super.getRequiredParameters(seq);

        AsnObject asnSessionsObj = seq.getElement(2);
        if (!(asnSessionsObj instanceof AsnSequence)) {
            AppUtils.logError("GetIdsWithOpenPortalSessionsResultMsg", "getRequiredParameters: The parameter sessions is not an ASNSequenceOrSet");
            // The count stays 3 even when element 2 is unusable, so userIds is left as it was.
            return 3;
        }
        AsnSequence sessionsSeq = (AsnSequence) asnSessionsObj;
        userIds = new ServerItem[sessionsSeq.elements.size()];
        for (int i = 0; i < userIds.length; i++)
            userIds[i] = new ServerItem((AsnSequence) sessionsSeq.getElement(i));

        return 3;
    }
}

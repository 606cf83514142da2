/*
 * Reads a list of portal sessions: ErrorCodes reads elements 0 and 1, then each entry of the
 * sequence at element 2 is turned into one ServerItem in sessions.
 */
package session;

import app.asn.AsnObject;
import app.asn.AsnSequence;
import app.log.AppUtils;
import app.model.ServerItem;
import protocol.ErrorCodes;

/**
 * Element 2 is a list of portal sessions, one sequence per session.
 */
public final class SessionResultMsg extends ErrorCodes {
    /**
     * Null when element 2 is not a sequence; zero length when the list is empty.
     */
    public ServerItem[] sessions;

    public SessionResultMsg(int typeId, int version) {
        super(typeId, version);
    }

    @Override
    public final int getRequiredParameters(AsnSequence seq) {
        super.getRequiredParameters(seq);

        AsnObject asnSessionsObj = seq.getElement(2);
        if (!(asnSessionsObj instanceof AsnSequence)) {
            AppUtils.logError("SessionResultMsg", "getRequiredParameters: The parameter sessions is not an ASNSequenceOrSet");
            // Returns 3 even when element 2 is unusable, leaving sessions as it was.
            return 3;
        }
        AsnSequence sessionsSeq = (AsnSequence) asnSessionsObj;
        sessions = new ServerItem[sessionsSeq.elements.size()];
        for (int i = 0; i < sessions.length; i++)
            sessions[i] = new ServerItem((AsnSequence) sessionsSeq.getElement(i));

        return 3;
    }
}

/*
 * Reads the server info reply: after ErrorCodes has read elements 0 and 1, the sequence at element
 * 2 is handed whole to ServerAccountStore's constructor, and the result is kept in account.
 */
package serverinfo;

import app.asn.AsnObject;
import app.asn.AsnSequence;
import app.log.AppUtils;
import app.store.ServerAccountStore;
import protocol.ErrorCodes;

/**
 * Element 2 is the server info sequence.
 */
public final class GetServerInfoResultMsg extends ErrorCodes {
    /**
     * Null when element 2 is not a sequence.
     */
    public ServerAccountStore account;

    public GetServerInfoResultMsg(int typeId, int version) {
        super(typeId, version);
    }

    @Override
    public final int getRequiredParameters(AsnSequence seq) {
        super.getRequiredParameters(seq);

        AsnObject asnServerInfoObj = seq.getElement(2);
        if (asnServerInfoObj instanceof AsnSequence)
            account = new ServerAccountStore((AsnSequence) asnServerInfoObj);
        else
            AppUtils.logError("GetServerInfoResultMsg", "getRequiredParameters: The parameter serverInfo is not an ASNSequenceOrSet");

        // Returns 3 either way, so the count of mandatory elements does not depend on whether
        // parsing worked.
        return 3;
    }
}

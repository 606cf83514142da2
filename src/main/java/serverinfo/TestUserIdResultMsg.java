/*
 * Reads the reply to a user name check. Element 2 sets exists, and optional tag 1 may carry a
 * server info sequence that becomes account, built the same way as in GetServerInfoResultMsg. Tags
 * other than 1 go on to ErrorCodes.
 */
package serverinfo;

import java.text.ParseException;

import app.asn.Asn1TaggedObject;
import app.asn.AsnBoolean;
import app.asn.AsnObject;
import app.asn.AsnSequence;
import app.log.AppUtils;
import app.store.ServerAccountStore;
import protocol.ErrorCodes;

/**
 * Element 2 tells whether the user name exists. Tag 1 may carry the server info of another
 * server to use.
 */
public final class TestUserIdResultMsg extends ErrorCodes {
    /**
     * Stays false when element 2 is not a BOOLEAN, so a malformed reply reads the same as a name
     * that does not exist.
     */
    public boolean exists;
    /**
     * Null unless tag 1 was present and parsed.
     */
    public ServerAccountStore account;

    public TestUserIdResultMsg(int typeId, int version) {
        super(typeId, version);
    }

    @Override
    public final int getRequiredParameters(AsnSequence seq) {
        super.getRequiredParameters(seq);

        AsnObject asnExistsObj = seq.getElement(2);
        if (asnExistsObj instanceof AsnBoolean)
            exists = ((AsnBoolean) asnExistsObj).booleanValue();
        else
            AppUtils.logError("TestUserIdResultMsg", "getRequiredParameters: The parameter exists is not an ASNBoolean");

        return 3;
    }

    @Override
    public final void handleOptionalParameter(Asn1TaggedObject rec) {
        switch (rec.tagNumber) {
            case 1:
                try {
                    // retagAndParse(16) reads the tagged content as universal tag 16, SEQUENCE; a
                    // result of another type makes the cast throw ClassCastException, which is not
                    // caught.
                    account = new ServerAccountStore((AsnSequence) rec.retagAndParse(16));
                } catch (ParseException pe) {
                    // Only ParseException is caught; account keeps its previous value.
                    AppUtils.logError("TestUserIdResultMsg", "handleOptionalParameter: ParseException");
                }
                break;
            default:
                super.handleOptionalParameter(rec);
                break;
        }
    }
}

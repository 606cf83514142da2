/*
 * Reads the attempts count from element 2 of the reply, after super.getRequiredParameters has run.
 */
package auth;

import app.asn.AsnInteger;
import app.asn.AsnObject;
import app.asn.AsnSequence;
import app.log.AppUtils;
import protocol.ErrorCodes;

/**
 * Reply to a challenge response that failed: authInfo is the number of attempts left.
 */
public final class AuthResultMsg extends ErrorCodes {
    public int authInfo;

    public AuthResultMsg(int typeId, int version) {
        super(typeId, version);
    }

    @Override
    public final int getRequiredParameters(AsnSequence seq) {
        super.getRequiredParameters(seq);

        AsnObject asnAttemptsObj = seq.getElement(2);
        if (asnAttemptsObj instanceof AsnInteger)
            authInfo = ((AsnInteger) asnAttemptsObj).toBigInteger().intValue();
        else
            AppUtils.logError("AuthResultMsg", "getRequiredParameters: The parameter attemptsRemaining is not an ASNInteger");

        // Returned even when element 2 was not an integer; authInfo then keeps its earlier value,
        // which is 0 on a new object.
        return 3;
    }
}

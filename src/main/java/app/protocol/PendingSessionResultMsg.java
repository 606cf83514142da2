/*
 * Carries an optional session ID string after the superclass's elements. Encoding appends it only
 * when it is non-null, and decoding treats it as present only when the sequence has more than two
 * elements, returning 3 or 2 accordingly.
 */
package app.protocol;

import app.asn.AsnObject;
import app.asn.AsnSequence;
import app.asn.Asn1Utf8String;
import app.log.AppUtils;
import protocol.ErrorCodes;

public final class PendingSessionResultMsg extends ErrorCodes {
    public String sessionBelvoLixId;

    public PendingSessionResultMsg(int tagClass, int tagCode) {
        super(tagClass, tagCode);
    }
    
    @Override
    public final void encodeParameters(AsnSequence elements) {
        super.encodeParameters(elements);
        // A null ID produces a two-element sequence, which the size check in getRequiredParameters
        // reads as absent.
        if (sessionBelvoLixId != null)
            elements.addElement(new Asn1Utf8String(sessionBelvoLixId));
    }

    /**
     * Interprets the parameters of a certain mobile server message
     *
     * @return Number of parameters read
     */
    @Override
    public final int getRequiredParameters(AsnSequence seq) {
        super.getRequiredParameters(seq);
        
        // With exactly two elements the ID is left as it was and 2 is returned.
        if (seq.elements.size() > 2) {
            AsnObject belvoLixIdObj = seq.getElement(2);
            if (!(belvoLixIdObj instanceof Asn1Utf8String))
                AppUtils.logError("CheckForPendingSessionResultMsg", "Parameter 'belvoLixIDWithPendingSession' is not of type ASNUTF8String");
            else
                sessionBelvoLixId = ((Asn1Utf8String) belvoLixIdObj).toString();
            // Returns 3 even when element 2 had the wrong type and was only logged.
            return 3;
        }
        return 2;
    }
}

package app.protocol;

import app.asn.AsnBoolean;
import app.asn.AsnObject;
import app.asn.AsnSequence;
import protocol.ErrorCodes;

/**
 * Result whose element 2 is checked for a boolean.
 */
public final class AckResultMsg extends ErrorCodes {
    public AckResultMsg(int tagClass, int tagCode) {
        super(tagClass, tagCode);
    }
    
    /**
     * Interprets the parameters of a certain mobile server message
     *
     * @return Number of parameters read
     */
    @Override
    public final int getRequiredParameters(AsnSequence seq) {
        super.getRequiredParameters(seq);        

        AsnObject asnResult = seq.getElement(2);
        if (asnResult instanceof AsnBoolean) ((AsnBoolean)asnResult).booleanValue();

        // Returns 3 whatever the type of element 2 is.
        return 3;
    }


}

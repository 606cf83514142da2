/*
 * Adds one boolean flag to a message's encoding by appending an AsnBoolean after the parameters
 * that TaggedBaseMsg writes.
 */
package app.asn.params;

import java.math.BigInteger;

import app.asn.AsnBoolean;
import app.asn.AsnSequence;
import protocol.TaggedBaseMsg;

public final class BooleanFlagParameter extends TaggedBaseMsg
{
    public boolean skipEmailOtp;
    
    @Override
    public final void encodeParameters(final AsnSequence asnSequence) {
        super.encodeParameters(asnSequence);
        // Calling super first puts the boolean after the base parameters, so it is the last
        // element written here.
        asnSequence.addElement(new AsnBoolean(this.skipEmailOtp));
    }
    
    public BooleanFlagParameter(final int n, final String s, final int n2, final BigInteger bigInteger) {
        super(n, s, n2, bigInteger);
    }
}

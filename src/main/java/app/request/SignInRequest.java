/*
 * Builds a request that denies a pending session. It appends the session ID as an INTEGER after
 * whatever TaggedBaseMsg.encodeParameters adds for the ID fields.
 */
package app.request;

import java.math.BigInteger;

import app.asn.AsnInteger;
import app.asn.AsnSequence;
import protocol.TaggedBaseMsg;

/**
 * Rejects the pending sign-in with the given session ID.
 */
public final class SignInRequest extends TaggedBaseMsg {
    public long sessionId;

    public SignInRequest(int typeId, String userId, int keyId, BigInteger deviceIndex) {
        super(typeId, userId, keyId, deviceIndex);
    }

    @Override
    public final void encodeParameters(AsnSequence elements) {
        super.encodeParameters(elements);
        // sessionId must be set before encoding; otherwise its default 0 is sent.
        elements.addElement(new AsnInteger(BigInteger.valueOf(sessionId)));    // 2
    }
}

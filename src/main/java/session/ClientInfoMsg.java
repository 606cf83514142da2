package session;

import java.math.BigInteger;

import app.asn.Asn1Utf8String;
import app.asn.AsnInteger;
import app.asn.AsnSequence;
import protocol.TaggedBaseMsg;

/**
 * Accepts the pending sign-in whose session ID is sent as timestamp, together with the OS version.
 */
public final class ClientInfoMsg extends TaggedBaseMsg {
    public long timestamp;
    public String osVersion;

    public ClientInfoMsg(int typeId, String userId, int keyId, BigInteger deviceIndex) {
        super(typeId, userId, keyId, deviceIndex);
    }

    @Override
    public final void encodeParameters(AsnSequence elements) {
        super.encodeParameters(elements);
        elements.addElement(new AsnInteger(BigInteger.valueOf(timestamp)));    // 2
        elements.addElement(new Asn1Utf8String(osVersion));    // 3
    }
}

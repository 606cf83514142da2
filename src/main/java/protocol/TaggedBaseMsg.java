/*
 * Base of requests sent for one ID on this device. DeviceIdProvider writes the header and the
 * device ID hash at body element 0; encodeParameters then adds the identity triple as element 1,
 * so subclasses such as ClientInfoMsg start their own elements at index 2.
 */
package protocol;

import java.math.BigInteger;

import app.asn.Asn1Utf8String;
import app.asn.AsnInteger;
import app.asn.AsnSequence;

/**
 * Request on behalf of one ID on this device: body element 1 is
 * SEQUENCE { UTF8String userId, INTEGER keyId, INTEGER deviceIndex }.
 */
public abstract class TaggedBaseMsg extends DeviceIdProvider {
    public String userId;
    public int keyId;
    public BigInteger deviceIndex;

    public TaggedBaseMsg(int typeId, String userId, int keyId, BigInteger deviceIndex) {
        // The version is fixed to 1 for every such request; only the type ID varies.
        super(typeId, 1);
        this.userId = userId;
        this.keyId = keyId;
        this.deviceIndex = deviceIndex;
    }

    @Override
    public void encodeParameters(AsnSequence elements) {
        super.encodeParameters(elements);
        // The order userId, keyId, deviceIndex inside this sequence is the wire layout and must
        // stay as it is.
        AsnSequence identity = new AsnSequence(true);
        identity.addElement(new Asn1Utf8String(userId));
        identity.addElement(new AsnInteger(BigInteger.valueOf(keyId)));
        identity.addElement(new AsnInteger(deviceIndex));
        elements.addElement(identity);    // 1
    }
}

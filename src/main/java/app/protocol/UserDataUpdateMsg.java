/*
 * Builds an outgoing user-data update: encodeParameters writes the public key, signing key,
 * version and device ID hash at positions 2 to 5, and encodeOptional appends tagged extras.
 * userIDBytes, nickName and alias are added only when non-null. flags is added only when not 1,
 * and enabled only when it is TRUE. The class encodes only; it reads nothing back.
 */
package app.protocol;

import app.asn.AsnBoolean;
import app.asn.AsnInteger;
import app.asn.AsnOctetString;
import app.asn.Asn1TaggedObject;
import app.asn.Asn1Utf8String;
import app.asn.AsnSequence;
import java.math.BigInteger;
import protocol.DeviceIdProvider;
import protocol.TaggedBaseMsg;

public final class UserDataUpdateMsg extends TaggedBaseMsg {
    public byte[] publicKey;
    public byte[] signingKey;
    public int version;
    public byte[] userIDBytes;
    /**
     * Defaults to 0, which differs from 1 and is therefore written out; set it to 1 to omit tag
     * 10002.
     */
    public long flags;
    /**
     * Must be non-null before encoding, since equals is called on it directly.
     */
    public Boolean enabled;
    public String nickName;
    public String alias;

    public UserDataUpdateMsg(int tagClass, String appID, int tagCode, BigInteger serverKeyID) {
        super(tagClass, appID, tagCode, serverKeyID);
    }
    
    @Override
    public final void encodeOptional(AsnSequence elements) {
        super.encodeOptional(elements);

        if (userIDBytes != null) {
            AsnOctetString asnUserId = new AsnOctetString(userIDBytes);
            Asn1TaggedObject taggedUserId = new Asn1TaggedObject(asnUserId, 10001);
            elements.addElement(taggedUserId);
        }

        // For example flags 1 writes nothing here, while flags 0 or 5 adds an INTEGER tagged
        // 10002.
        if (flags != 1L) {
            AsnInteger asnFlags = new AsnInteger(BigInteger.valueOf(flags));
            elements.addElement(new Asn1TaggedObject(asnFlags, 10002));
        }

        // Only TRUE is written; FALSE and TRUE both are non-null but FALSE adds no element.
        if (enabled.equals(Boolean.TRUE)) {
            AsnBoolean asnEnabled = new AsnBoolean(enabled.booleanValue());
            elements.addElement(new Asn1TaggedObject(asnEnabled, 106));
        }

        if (nickName != null) {
            Asn1Utf8String asnNickName = new Asn1Utf8String(nickName);
            elements.addElement(new Asn1TaggedObject(asnNickName, 107));
        }

        if (alias != null) {
            Asn1Utf8String asnAlias = new Asn1Utf8String(alias);
            elements.addElement(new Asn1TaggedObject(asnAlias, 108));
        }
    }
    

    @Override
    public final void encodeParameters(AsnSequence elements) {
        super.encodeParameters(elements);
        
        AsnOctetString asnPublicKey = new AsnOctetString(publicKey);
        elements.addElement(asnPublicKey);    // 2

        AsnOctetString asnSigningKey = new AsnOctetString(signingKey);
        elements.addElement(asnSigningKey);    // 3
        
        // version is widened to BigInteger, so every int value encodes exactly.
        AsnInteger asnVersion = new AsnInteger(BigInteger.valueOf(version));
        elements.addElement(asnVersion);    // 4

        // The device ID hash is fetched from DeviceIdProvider each time the message is encoded; no
        // field of this message supplies it.
        elements.addElement(new AsnOctetString(DeviceIdProvider.getDeviceIdHash()));    // 5
    }
}

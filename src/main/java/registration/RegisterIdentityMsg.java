package registration;

import java.math.BigInteger;

import app.asn.Asn1TaggedObject;
import app.asn.Asn1Utf8String;
import app.asn.AsnBoolean;
import app.asn.AsnInteger;
import app.asn.AsnOctetString;
import app.asn.AsnSequence;
import app.model.EmailData;
import protocol.DeviceIdProvider;

/**
 * Registers a new key pair of an ID on this device. challenge holds the public key and
 * signedChallenge its signature by the matching private key. Fields that are null are not sent,
 * except signedChallenge, which is then sent empty.
 */
public final class RegisterIdentityMsg extends DeviceIdProvider {
    public final int keyId;
    public final String userId;
    public Long version;
    public byte[] challenge;
    public byte[] signedChallenge;
    public String deviceName;
    public String osVersion;
    public Boolean keyInSecureHardware;
    public byte[] invitation;
    // e-mail address preset by the caller, sslPinning is TRUE when one is set
    public String securityCamPrivateKey;
    public Boolean sslPinning;
    // restoration code and e-mail one-time password when an ID is restored
    public String phoneNumber;
    public String serviceCode;
    public String countryCode;
    public EmailData emailData;

    public RegisterIdentityMsg(int keyId, String userId) {
        super(14, 1);
        this.keyId = keyId;
        this.userId = userId;
    }

    @Override
    public final void encodeParameters(AsnSequence elements) {
        super.encodeParameters(elements);
        elements.addElement(new Asn1Utf8String(userId));    // 1
        elements.addElement(new AsnInteger(BigInteger.valueOf(keyId)));    // 2
        elements.addElement(new AsnInteger(BigInteger.valueOf(version.longValue())));    // 3
        elements.addElement(new AsnOctetString(challenge));    // 4
        elements.addElement(new AsnOctetString(signedChallenge == null ? new byte[0] : signedChallenge));    // 5
        elements.addElement(new Asn1Utf8String(deviceName));    // 6
        elements.addElement(new Asn1Utf8String(osVersion));    // 7
        elements.addElement(new AsnBoolean(keyInSecureHardware.booleanValue()));    // 8
    }

    @Override
    public final void encodeOptional(AsnSequence elements) {
        super.encodeOptional(elements);
        if (invitation != null)
            elements.addElement(new Asn1TaggedObject(new AsnOctetString(invitation), 1));
        if (securityCamPrivateKey != null)
            elements.addElement(new Asn1TaggedObject(new Asn1Utf8String(securityCamPrivateKey), 2));
        if (sslPinning != null)
            elements.addElement(new Asn1TaggedObject(new AsnBoolean(sslPinning.booleanValue()), 3));
        if (phoneNumber != null)
            elements.addElement(new Asn1TaggedObject(new Asn1Utf8String(phoneNumber), 4));
        if (serviceCode != null)
            elements.addElement(new Asn1TaggedObject(new Asn1Utf8String(serviceCode), 5));
        if (countryCode != null)
            elements.addElement(new Asn1TaggedObject(new Asn1Utf8String(countryCode), 6));
        if (emailData != null)
            elements.addElement(new Asn1TaggedObject(emailData.toAsn(), 7));
    }
}

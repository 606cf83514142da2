package app.push;

import app.asn.Asn1Utf8String;
import app.asn.AsnOctetString;
import app.asn.AsnSequence;
import protocol.DeviceIdProvider;

/**
 * One request type serves two calls, chosen by variant: 1 sends the push token with the device
 * hash, 2 checks a restoration code for a user name.
 */
public final class UpdateTokenRequest extends DeviceIdProvider {
    public final int variant;
    public byte[] token;
    public byte[] hash;
    public String userName;
    public String restoreCode;

    public UpdateTokenRequest(int typeId, int version, int variant) {
        super(typeId, version);
        this.variant = variant;
    }

    @Override
    public final void encodeParameters(AsnSequence elements) {
        super.encodeParameters(elements);
        switch (variant) {
            case 1:
                elements.addElement(new AsnOctetString(token));    // 1
                elements.addElement(new AsnOctetString(hash));    // 2
                break;
            default:
                elements.addElement(new Asn1Utf8String(userName));    // 1
                elements.addElement(new Asn1Utf8String(restoreCode));    // 2
                break;
        }
    }
}

/*
 * Builds the request that replaces a device hash. It appends the user ID, device index, old hash
 * and new hash, in that fixed order, after whatever DeviceIdProvider.encodeParameters adds; the
 * receiver reads them by position.
 */
package app.device;

import java.math.BigInteger;

import app.asn.Asn1Utf8String;
import app.asn.AsnInteger;
import app.asn.AsnOctetString;
import app.asn.AsnSequence;
import protocol.DeviceIdProvider;

/**
 * Replaces the device hash stored for one device of an ID; oldHash must match the stored one.
 */
public final class UpdateHashRequest extends DeviceIdProvider {
    public String userId;
    public long deviceIndex;
    public byte[] oldHash;
    public byte[] newHash;

    public UpdateHashRequest(int typeId, int version) {
        super(typeId, version);
    }

    @Override
    public final void encodeParameters(AsnSequence elements) {
        super.encodeParameters(elements);
        elements.addElement(new Asn1Utf8String(userId));    // 1
        // The long is wrapped in a BigInteger because AsnInteger is built from one.
        elements.addElement(new AsnInteger(BigInteger.valueOf(deviceIndex)));    // 2
        elements.addElement(new AsnOctetString(oldHash));    // 3
        elements.addElement(new AsnOctetString(newHash));    // 4
    }
}

package protocol;

import java.math.BigInteger;

import app.asn.Asn1TaggedObject;
import app.asn.AsnEnumerated;
import app.asn.AsnInteger;
import app.asn.AsnOctetString;
import app.asn.AsnSequence;
import app.log.AppUtils;
import app.server.HashBuilder;
import app.store.ServerAccountStore;

/**
 * Base of every message exchanged with the ID server:
 * SEQUENCE { SEQUENCE { ENUMERATED typeId, INTEGER version }, SEQUENCE body }.
 * Body element 0 is the hash of this installation's device ID. Subclasses append their mandatory
 * elements after it and their optional elements, context-tagged, at the end.
 */
public abstract class DeviceIdProvider {
    public final int typeId;
    public final int version;

    public DeviceIdProvider(int typeId, int version) {
        this.typeId = typeId;
        this.version = version;
    }

    /**
     * SHA-256 of the installation ID. It is computed on every call, so a new installation ID is
     * picked up at once.
     */
    public static byte[] getDeviceIdHash() {
        HashBuilder digest = new HashBuilder();
        digest.update(ServerAccountStore.getInstallationId().getBytes());
        return digest.digest();
    }

    public final AsnSequence toAsn() {
        AsnSequence header = new AsnSequence(true);
        header.addElement(new AsnEnumerated(BigInteger.valueOf(typeId)));
        header.addElement(new AsnInteger(BigInteger.valueOf(version)));

        AsnSequence body = new AsnSequence(true);
        encodeParameters(body);
        encodeOptional(body);

        AsnSequence message = new AsnSequence(true);
        message.addElement(header);
        message.addElement(body);
        return message;
    }

    public void encodeParameters(AsnSequence elements) {
        elements.addElement(new AsnOctetString(getDeviceIdHash()));    // 0
    }

    public void encodeOptional(AsnSequence elements) {
    }

    /**
     * Interprets the parameters of a certain mobile server message
     *
     * @return Number of parameters read
     */
    public int getRequiredParameters(AsnSequence seq) {
        // Element 0 is the device ID hash, echoed or empty in replies; it is not kept.
        return 1;
    }

    public void handleOptionalParameter(Asn1TaggedObject rec) {
        AppUtils.logError("DeviceIdProvider", "handleOptionalParameter: unknown tag " + rec.tagNumber);
    }
}

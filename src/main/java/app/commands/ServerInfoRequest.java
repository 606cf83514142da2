package app.commands;

import app.asn.Asn1Utf8String;
import app.asn.AsnSequence;
import protocol.DeviceIdProvider;

/**
 * One request type serves two queries, chosen by variant: 0 asks for the server info in the
 * given language, 1 asks whether an ID with the given user name exists.
 */
public final class ServerInfoRequest extends DeviceIdProvider {
    public final int variant;
    public String language;
    public String userName;

    public ServerInfoRequest(int typeId, int version, int variant) {
        super(typeId, version);
        this.variant = variant;
    }

    @Override
    public final void encodeParameters(AsnSequence elements) {
        super.encodeParameters(elements);
        switch (variant) {
            case 0:
                elements.addElement(new Asn1Utf8String(language));    // 1
                break;
            default:
                elements.addElement(new Asn1Utf8String(userName));    // 1
                break;
        }
    }
}

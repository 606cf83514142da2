/*
 * Sends one value after the superclass's elements, encoded according to kind: INTEGER for kind 0,
 * the EmailData's own ASN.1 form for kind 1, UTF8String for any other kind. value must hold the
 * type matching kind, or the cast in encodeParameters throws ClassCastException.
 */
package app.protocol;

import app.asn.AsnInteger;
import app.asn.AsnSequence;
import app.asn.Asn1Utf8String;
import java.math.BigInteger;
import app.model.EmailData;
import protocol.TaggedBaseMsg;

public final class TaggedValueMsg extends TaggedBaseMsg {
    // 0: value is a BigInteger, 1: value is EmailData, otherwise a String
    public final int kind;

    public TaggedValueMsg(int tagClass, String appID, int tagCode, BigInteger serverKeyID, int kind) {
        super(tagClass, appID, tagCode, serverKeyID);
        this.kind = kind;
    }

    // parameters of message
    public Object value;
    
    
    @Override
    public final void encodeParameters(AsnSequence elements) {
        // For example kind 2 casts value to String; a BigInteger there fails the cast at encode
        // time.
        switch (kind) {
            case 1:
                super.encodeParameters(elements);
                // EmailData builds its own ASN.1 form through toAsn.
                elements.addElement(((EmailData)value).toAsn());
                break;
            case 0:
                super.encodeParameters(elements);
                elements.addElement(new AsnInteger((BigInteger)value));
                break;
            default:
                super.encodeParameters(elements);
                elements.addElement(new Asn1Utf8String((String)value));
                break;
        }
    }
}

/*
 * Converts between two parallel string arrays and a sequence of pairs, each pair holding an ID
 * and, when present, its description. Encoding writes a one-element pair for a null description,
 * and decoding reads a description only from a two-element pair, so a null description survives a
 * round trip.
 */
package app.protocol;

import app.asn.AsnObject;
import app.asn.AsnSequence;
import app.asn.Asn1Utf8String;
import app.log.AppUtils;
import protocol.ErrorCodes;

/**
 * The two arrays are parallel: belvoLixIdDescriptions[i] describes belvoLixIds[i].
 */
public final class UnconfirmedEmailAddressesResultMsg extends ErrorCodes {
    /**
     * Sized to the number of received pairs; set only when element 2 is a sequence.
     */
    public String[] belvoLixIds;
    /**
     * Entries stay null for pairs that carried only an ID.
     */
    public String[] belvoLixIdDescriptions;

    public UnconfirmedEmailAddressesResultMsg(int tagClass, int tagCode) {
        super(tagClass, tagCode);
    }
    
    @Override
    public final void encodeParameters(AsnSequence elements) {
        super.encodeParameters(elements);
        AsnSequence belvolixIds = new AsnSequence(true);
        // A null or empty ID array still writes an empty outer sequence, so element 2 is always
        // present.
        if (belvoLixIds != null && belvoLixIds.length > 0)
            for (int i = 0; i < belvoLixIds.length; i++) {
                    AsnSequence belvolixIdDescrPair = new AsnSequence(true);
                    belvolixIdDescrPair.addElement(new Asn1Utf8String(belvoLixIds[i]));
                    // belvoLixIdDescriptions must be at least as long as belvoLixIds. A null
                    // description produces a pair with a single element.
                    if (belvoLixIdDescriptions[i] != null)
                        belvolixIdDescrPair.addElement(new Asn1Utf8String(belvoLixIdDescriptions[i]));
                    belvolixIds.addElement(belvolixIdDescrPair);
            }
        // The outer sequence is added after the superclass's elements, matching position 2 read by
        // the decoder.
        elements.addElement(belvolixIds);
    }

    /**
     * Interprets the parameters of a certain mobile server message
     *
     * @return Number of parameters read
     */
    @Override
    public final int getRequiredParameters(AsnSequence seq) {
        super.getRequiredParameters(seq);

        AsnObject belvoLixIdsObj = seq.getElement(2);
        AsnSequence belvoLixIdsSeq = null;
        if(belvoLixIdsObj instanceof AsnSequence)
            belvoLixIdsSeq = (AsnSequence)belvoLixIdsObj;
        else {
            AppUtils.logError("CheckForUnconfirmedEmailAddressesResultMsg", "Parameter 'belvoLixIdsSeq' is not of type ASNSequenceOrSet");
            // Both arrays keep their previous values on this path.
            return 3;
        }

        belvoLixIds = new String[belvoLixIdsSeq.elements.size()];
        belvoLixIdDescriptions = new String[belvoLixIdsSeq.elements.size()];
        for(int i = 0; i < belvoLixIdsSeq.elements.size(); i++){
            // These casts are unchecked: a non-sequence pair or a non-string ID throws
            // ClassCastException out of the method.
            AsnSequence descrAndIdSeq = (AsnSequence) belvoLixIdsSeq.getElement(i);
            belvoLixIds[i] = ((Asn1Utf8String)descrAndIdSeq.getElement(0)).toString();
            // Only a pair of exactly two elements supplies a description; a pair of one, as in a
            // pair holding just "x", yields ID "x" and a null description.
            if (descrAndIdSeq.elements.size() == 2)
                belvoLixIdDescriptions[i] = ((Asn1Utf8String) descrAndIdSeq.getElement(1)).toString();
        }
        // The pair list counts as one parameter whatever its length.
        return 3;
    }
}

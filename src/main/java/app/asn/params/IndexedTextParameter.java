/*
 * Decodes a message whose third required element, at index 2, is an optional UTF-8 string, and
 * stores it as text after the parent has read the earlier elements.
 */
package app.asn.params;

import app.asn.AsnObject;
import app.asn.AsnSequence;
import app.asn.Asn1Utf8String;
import protocol.ErrorCodes;

public final class IndexedTextParameter extends ErrorCodes
{
    public String text;
    
    @Override
    public final int getRequiredParameters(final AsnSequence asnSequence) {
        super.getRequiredParameters(asnSequence);
        // Index 2 must exist, since Vector.get throws rather than returning null for a short
        // sequence.
        final AsnObject element = asnSequence.getElement(2);
        boolean b = false;
        if (element != null && element instanceof Asn1Utf8String) {
            this.text = ((Asn1Utf8String)element).toString();
            b = true;
        }
        // Any other element type, or no match, clears text, so a value from an earlier decode
        // never survives.
        if (!b) {
            this.text = null;
        }
        // Returns 3, one more than the highest index read here.
        return 3;
    }
    
    public IndexedTextParameter(final int n, final int n2) {
        super(n, n2);
    }
}

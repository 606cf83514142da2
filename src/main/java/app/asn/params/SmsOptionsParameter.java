/*
 * Carries two UTF-8 strings and two boolean flags for a message. The strings are read from
 * required elements at indices 2 and 3. The flags are written as context tags 122 and 124 wrapping
 * AsnBoolean, and handleOptionalParameter reads them back by re-parsing those tags as BOOLEAN (tag
 * 1). Tags it does not recognise go to ErrorCodes.
 */
package app.asn.params;

import java.text.ParseException;

import app.asn.Asn1TaggedObject;
import app.asn.Asn1Utf8String;
import app.asn.AsnBoolean;
import app.asn.AsnObject;
import app.asn.AsnSequence;
import app.errors.KeyChainUtil;
import protocol.ErrorCodes;

public final class SmsOptionsParameter extends ErrorCodes
{
    public String primary;
    public String secondary;
    public boolean skipEmailOtp;
    public boolean sentBySms;
    
    @Override
    public final void encodeParameters(final AsnSequence asnSequence) {
        super.encodeParameters(asnSequence);
        // handleOptionalParameter reads these same tag numbers back, so a change to either tag must be made
        // in both places.
        asnSequence.addElement(new Asn1TaggedObject(new AsnBoolean(this.skipEmailOtp), 122));
        asnSequence.addElement(new Asn1TaggedObject(new AsnBoolean(this.sentBySms), 124));
    }
    
    @Override
    public final int getRequiredParameters(final AsnSequence asnSequence) {
        super.getRequiredParameters(asnSequence);
        // A non-string element at index 2 or 3 sets the matching field to null instead of failing,
        // but both indices must exist.
        final AsnObject element = asnSequence.getElement(2);
        if (element != null && element instanceof Asn1Utf8String) {
            this.primary = ((Asn1Utf8String)element).toString();
        }
        else {
            this.primary = null;
        }
        final AsnObject element2 = asnSequence.getElement(3);
        if (element2 != null && element2 instanceof Asn1Utf8String) {
            this.secondary = ((Asn1Utf8String)element2).toString();
        }
        else {
            this.secondary = null;
        }
        // Returns 4, one more than the highest index read here.
        return 4;
    }
    
    @Override
    public final void handleOptionalParameter(final Asn1TaggedObject asn1TaggedObject) {
        switch (asn1TaggedObject.tagNumber) {
            case 122: {
                AsnBoolean asnBoolean = null;
                try {
                    // Re-parsing with tag 1 reads the wrapped bytes as a BOOLEAN, matching the tag
                    // AsnBoolean.writeTo uses.
                    asnBoolean = (AsnBoolean)asn1TaggedObject.retagAndParse(1);
                }
                catch (ParseException ex) {
                    KeyChainUtil.logInfo("ParseException for parameter 'asnSkipEmailOTP': " + ex);
                }
                // On a parse failure the field keeps its previous value and the problem is only
                // logged.
                if (asnBoolean != null) {
                    this.skipEmailOtp = asnBoolean.booleanValue();
                }
                else {
                    KeyChainUtil.logInfo("Could parameter tagged as 'asnSkipEmailOTP' is null.");
                }
                break;
            }
            // The default case sits between the two tag cases, but because each case ends in
            // break, the order has no effect.
            default: {
                super.handleOptionalParameter(asn1TaggedObject);
                break;
            }
            case 124: {
                AsnBoolean asnBoolean2 = null;
                try {
                    asnBoolean2 = (AsnBoolean)asn1TaggedObject.retagAndParse(1);
                }
                catch (ParseException ex2) {
                    KeyChainUtil.logInfo("ParseException for parameter 'asnSentBySms': " + ex2);
                }
                // As with tag 122, a failed parse leaves sentBySms unchanged.
                if (asnBoolean2 != null) {
                    this.sentBySms = asnBoolean2.booleanValue();
                    break;
                }
                KeyChainUtil.logInfo("Could parameter tagged as 'asnSentBySms' is null.");
                break;
            }
        }
    }
    
    public SmsOptionsParameter(final int n, final int n2) {
        super(n, n2);
    }
}

/*
 * Reads one optional text field: a value tagged 10021 is re-parsed as a UTF-8 string (tag 12) into
 * text, and every other tag is handled by ErrorCodes.
 */
package app.asn.params;

import java.text.ParseException;

import app.asn.Asn1TaggedObject;
import app.asn.Asn1Utf8String;
import protocol.ErrorCodes;

public final class TaggedTextParameter extends ErrorCodes
{
    public String text;
    
    @Override
    public final void handleOptionalParameter(final Asn1TaggedObject asn1TaggedObject) {
        switch (asn1TaggedObject.tagNumber) {
            default: {
                super.handleOptionalParameter(asn1TaggedObject);
                break;
            }
            case 10021: {
                try {
                    // The cast assumes the re-parse with tag 12 yields an Asn1Utf8String. A
                    // ParseException only prints a stack trace and leaves text unchanged.
                    this.text = ((Asn1Utf8String)asn1TaggedObject.retagAndParse(12)).toString();
                }
                catch (ParseException ex) {
                    ex.printStackTrace();
                }
                break;
            }
        }
    }
    
    public TaggedTextParameter(final int n, final int n2) {
        super(n, n2);
    }
}

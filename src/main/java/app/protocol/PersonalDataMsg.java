/*
 * Holds a person's contact details and an optional certificate and converts them to and from an
 * ASN.1 sequence. The twelve strings are written in a fixed order after the superclass's elements
 * and read back from positions 2 to 13, with nulls written as empty strings. The certificate
 * travels as an optional OCTET STRING tagged 112: encodeOptional writes it and
 * handleOptionalParameter reads it back. Decoding never logs; a field whose element has the wrong
 * type keeps its previous value.
 */
package app.protocol;

import app.asn.AsnObject;
import app.asn.AsnOctetString;
import app.asn.AsnSequence;
import app.asn.Asn1TaggedObject;
import app.asn.Asn1Utf8String;
import app.errors.KeyChainUtil;
import protocol.ErrorCodes;

public final class PersonalDataMsg extends ErrorCodes {
    public String firstName;
    public String lastName;
    public String middleName;
    public String title;
    public String email;
    public String phone;
    public String mobilePhone;
    public String fax;
    public String street;
    public String city;
    public String region;
    public String postalCode;
    /**
     * Optional: omitted from the encoding when null, filled only when tag 112 is received.
     */
    public byte[] certificate;

    public PersonalDataMsg(int tagClass, int tagCode) {
        super(tagClass, tagCode);
    }

    @Override
    public final void encodeOptional(AsnSequence seq) {
        super.encodeOptional(seq);
        
        if (certificate != null) {
            AsnOctetString certificateOctetString = new AsnOctetString(certificate);
            // Tag 112 is the same number handleOptionalParameter matches, so the certificate
            // decodes back into this field.
            Asn1TaggedObject taggedCertificate = new Asn1TaggedObject(certificateOctetString, 112);
            seq.addElement(taggedCertificate);
        }
    }

    @Override
    public final void encodeParameters(AsnSequence elements) {
        super.encodeParameters(elements);
        // Every string is written even when unset, so the position of each field is fixed; a null
        // firstName goes out as "" and decodes as "", not null.
        elements.addElement(new Asn1Utf8String(firstName == null ? "" : firstName));

        elements.addElement(new Asn1Utf8String(lastName == null ? "" : lastName));

        elements.addElement(new Asn1Utf8String(middleName == null ? "" : middleName));

        elements.addElement(new Asn1Utf8String(title == null ? "" : title));

        elements.addElement(new Asn1Utf8String(email == null ? "" : email));

        elements.addElement(new Asn1Utf8String(phone == null ? "" : phone));

        elements.addElement(new Asn1Utf8String(mobilePhone == null ? "" : mobilePhone));

        elements.addElement(new Asn1Utf8String(fax == null ? "" : fax));

        elements.addElement(new Asn1Utf8String(street == null ? "" : street));

        elements.addElement(new Asn1Utf8String(city == null ? "" : city));

        elements.addElement(new Asn1Utf8String(region == null ? "" : region));
        
        // Same null-to-empty rule as the fields above, with the test written the other way round.
        elements.addElement(new Asn1Utf8String(postalCode != null ? postalCode : ""));
    }

    /**
     * Interprets the parameters of a certain mobile server message
     *
     * @return Number of parameters read
     */
    @Override
    public final int getRequiredParameters(AsnSequence seq) {
        super.getRequiredParameters(seq);        
        
        // Positions 2 to 13 mirror the write order of encodeParameters: firstName first,
        // postalCode last.
        AsnObject asnFirstName = seq.getElement(2);
        // A non-string element leaves the field unchanged, silently, with no log entry.
        if (asnFirstName instanceof Asn1Utf8String) firstName = ((Asn1Utf8String)asnFirstName).toString();

        AsnObject asnLastName = seq.getElement(3);
        if (asnLastName instanceof Asn1Utf8String) lastName = ((Asn1Utf8String)asnLastName).toString();

        AsnObject asnMiddleName = seq.getElement(4);
        if (asnMiddleName instanceof Asn1Utf8String) middleName = ((Asn1Utf8String)asnMiddleName).toString();

        AsnObject asnTitle = seq.getElement(5);
        if (asnTitle instanceof Asn1Utf8String) title = ((Asn1Utf8String)asnTitle).toString();

        AsnObject asnEmail = seq.getElement(6);
        if (asnEmail instanceof Asn1Utf8String) email = ((Asn1Utf8String)asnEmail).toString();

        AsnObject asnPhone = seq.getElement(7);
        if (asnPhone instanceof Asn1Utf8String) phone = ((Asn1Utf8String)asnPhone).toString();

        AsnObject asnMobilePhone = seq.getElement(8);
        if (asnMobilePhone instanceof Asn1Utf8String) mobilePhone = ((Asn1Utf8String)asnMobilePhone).toString();

        AsnObject asnFax = seq.getElement(9);
        if (asnFax instanceof Asn1Utf8String) fax = ((Asn1Utf8String)asnFax).toString();
        AsnObject asnStreet = seq.getElement(10);

        if (asnStreet instanceof Asn1Utf8String) street = ((Asn1Utf8String)asnStreet).toString();
        AsnObject asnCity = seq.getElement(11);
        if (asnCity instanceof Asn1Utf8String) city = ((Asn1Utf8String)asnCity).toString();
        
        AsnObject asnRegion = seq.getElement(12);
        if (asnRegion instanceof Asn1Utf8String) region = ((Asn1Utf8String)asnRegion).toString();
        
        AsnObject asnPostalCode = seq.getElement(13);
        if (asnPostalCode instanceof Asn1Utf8String) postalCode = ((Asn1Utf8String)asnPostalCode).toString();
        
        // Fourteen parameters, covering positions 0 through 13.
        return 14;
    }

    @Override
    public final void handleOptionalParameter(Asn1TaggedObject rec) {
        // Only tag 112 is handled here; any other tag goes to the superclass.
        switch (rec.tagNumber) {
            case 112:
                try {
                    // 4 is the universal OCTET STRING tag; any exception, including a wrong cast,
                    // is caught and logged, leaving certificate unchanged.
                    certificate = ((AsnOctetString)rec.retagAndParse(4)).getBytes();
                } catch (Exception e) {
                    KeyChainUtil.logException(e);
                }
                break;
            default:
                super.handleOptionalParameter(rec);
                break;
        }
    }

    /**
     * Returns the decoded or assigned email, which may be null if never set.
     */
    @Override
    public final String getEmail() {
        return email;
    }
}

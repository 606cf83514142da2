/*
 * Holds the optional personal fields of an ID and encodes them for sending. toAsn always starts
 * with version 1, then adds only the fields that are set, each under its own context tag from 1 to
 * 6. The tags go in tag order, whatever order the fields are declared in.
 */
package app.model;

import java.math.BigInteger;

import app.asn.Asn1TaggedObject;
import app.asn.Asn1Utf8String;
import app.asn.AsnEnumerated;
import app.asn.AsnInteger;
import app.asn.AsnOctetString;
import app.asn.AsnSequence;
import enums.EnumCodes;

/**
 * Personal data of an ID. Encoded as the user data sequence PersonalDataResultMsg reads: a
 * version integer, then tagged entries for the fields that are set.
 */
public final class EmailData {
    public String email;
    // 0 means not set
    public int gender;
    public String firstName;
    public String lastName;
    public String title;
    public byte[] profilePicture;

    public final AsnSequence toAsn() {
        AsnSequence userData = new AsnSequence(true);
        // Version 1 always comes first, even when no field is set, so an empty object still
        // encodes as a one-element sequence.
        userData.addElement(new AsnInteger(BigInteger.ONE));
        // The stored gender value is converted by EnumCodes.codeOf before being wrapped as
        // ENUMERATED under tag 1.
        if (gender != 0)
            userData.addElement(new Asn1TaggedObject(new AsnEnumerated(BigInteger.valueOf(EnumCodes.codeOf(gender))), 1));
        if (firstName != null)
            userData.addElement(new Asn1TaggedObject(new Asn1Utf8String(firstName), 2));
        if (lastName != null)
            userData.addElement(new Asn1TaggedObject(new Asn1Utf8String(lastName), 3));
        if (title != null)
            userData.addElement(new Asn1TaggedObject(new Asn1Utf8String(title), 4));
        if (profilePicture != null)
            userData.addElement(new Asn1TaggedObject(new AsnOctetString(profilePicture), 5));
        if (email != null)
            userData.addElement(new Asn1TaggedObject(new Asn1Utf8String(email), 6));
        return userData;
    }
}

/*
 * Decodes a result whose element 2 is a user-data sequence: an INTEGER version first, then tagged
 * fields for gender, names, title, picture and email. Each tagged element is retagged to its
 * universal type and copied into a fresh EmailData, which replaces userData at the end. Problems
 * with single elements are logged and skipped, so one bad field does not stop the others.
 */
package app.protocol;

import app.asn.AsnEnumerated;
import app.asn.AsnInteger;
import app.asn.AsnObject;
import app.asn.AsnOctetString;
import app.asn.AsnSequence;
import app.asn.Asn1TaggedObject;
import app.asn.Asn1Utf8String;
import enums.EnumCodes;
import app.log.AppUtils;
import app.model.EmailData;
import protocol.ErrorCodes;

public final class PersonalDataResultMsg extends ErrorCodes {
    /**
     * Replaced on every decode where element 2 is a sequence, even when no field could be read;
     * kept as before otherwise.
     */
    public EmailData userData;
    
    public PersonalDataResultMsg(int tagClass, int tagCode) {
        super(tagClass, tagCode);
    }

    /**
     * Interprets the parameters of a certain mobile server message
     *
     * @return Number of parameters read
     */
    @Override
    public final int getRequiredParameters(AsnSequence seq) {
        super.getRequiredParameters(seq);

        AsnObject asnBelvoLixIDWithPendingSessionObj = seq.getElement(2);
        AsnSequence userDataSequence = null;
        if (asnBelvoLixIDWithPendingSessionObj instanceof AsnSequence)
            userDataSequence = (AsnSequence) asnBelvoLixIDWithPendingSessionObj;
        else {
            AppUtils.logError("PersonalDataResultMsg", "getRequiredParameters: The parameter userData is not an ASNSequenceOrSet");
            // userData is not assigned on this path.
            return 3;
        }

        EmailData personalUserData = new EmailData();
        
        // Position 0 of the inner sequence holds the version; the tagged fields follow.
        int index = 0;
        // read the user info version number
        AsnObject asnVersionNrObj = userDataSequence.getElement(index++);
        if (asnVersionNrObj instanceof AsnInteger) {
            int versionNr = ((AsnInteger) asnVersionNrObj).toBigInteger().intValue();
            // Version 65536 is still accepted; 65537 or more skips every field, yet userData is
            // still set to the empty record below.
            if (versionNr <= 65536) {
                int elementCnt = userDataSequence.elements.size();
                // index starts with 1 because 0 contains the version number
                for (int i = 1; i < elementCnt; i++) {
                    // Reset for each element, so only the gender search sets it.
                    boolean found = false;
                    AsnObject asnObject = userDataSequence.getElement(i);
                    if (asnObject instanceof Asn1TaggedObject) {
                        try {
                            Asn1TaggedObject asnTaggedObject = (Asn1TaggedObject) asnObject;
                            int tag = asnTaggedObject.tagNumber;
                            switch(tag) {
                                // gender
                                case 1:
                                    // 10 is the universal ENUMERATED tag; the code is reduced to
                                    // int with intValue.
                                    int genderTypeCode = 
                                            ((AsnEnumerated) asnTaggedObject.retagAndParse(10)).toBigInteger().intValue();

                                    int gender = 0;
                                    // Linear search over the gender values; the first one whose
                                    // code matches wins.
                                    for (int genderType : EnumCodes.values(3)) {
                                        if (EnumCodes.codeOf(genderType) == genderTypeCode) {
                                            gender = genderType;
                                            found = true;
                                            break;
                                        }
                                    }
                                    if(!found) {
                                        AppUtils.logError("PersonalUserData", "getEnum: SecPKIDB_GenderType not found");
                                        // fall back to the first gender type
                                        gender = EnumCodes.values(3)[0];
                                    }
                                    personalUserData.gender = gender;
                                    break;
                                case 2:             
                                    // Tags 2 to 4 and 6 are read as UTF8String and tag 5 as OCTET
                                    // STRING. If a tag appears again, the later entry overwrites
                                    // the earlier one.
                                    String firstName = ((Asn1Utf8String) asnTaggedObject.retagAndParse(12)).toString();
                                    personalUserData.firstName = firstName;
                                    break;
                                case 3:        
                                    String lastName = ((Asn1Utf8String) asnTaggedObject.retagAndParse(12)).toString();
                                    personalUserData.lastName = lastName;
                                    break;
                                case 4:    
                                    String title = ((Asn1Utf8String) asnTaggedObject.retagAndParse(12)).toString();
                                    personalUserData.title = title;
                                    break;
                                case 5:    
                                    // 4 is the universal OCTET STRING tag; the picture bytes are
                                    // stored as returned.
                                    byte [] profilePic = ((AsnOctetString) asnTaggedObject.retagAndParse(4)).getBytes();
                                    personalUserData.profilePicture = profilePic;
                                    break;
                                case 6:
                                    personalUserData.email = ((Asn1Utf8String) asnTaggedObject.retagAndParse(12)).toString();
                                    break;
                                default:
                                    // Unknown tags are logged and skipped; later elements are
                                    // still read.
                                    AppUtils.logError("PersonalUserData", "Object with unknown tag found.");
                                    break;
                            }
                        } catch(Exception uee) {
                            // Any failure, such as a failed cast or retag, skips only this
                            // element; the loop continues with the next one.
                            AppUtils.logError("PersonalUserData", "Exception:" + uee.getMessage());
                        }
                    } else {
                        AppUtils.logError("PersonalUserData", "Parameter is not an ASNTaggedObject");
                    }
                }
            } else {
                AppUtils.logError("PersonalUserData", "The version of this user info sequence is too new: " + versionNr + " > 65536");
            }
        } else {
            AppUtils.logError("PersonalUserData", "The parameter versionNumber is not an ASNInteger");
        }

        userData = personalUserData;
        // Returns 3 on every path, including wrong versions and failed fields.
        return 3;
    }


}

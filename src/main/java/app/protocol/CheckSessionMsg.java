/*
 * Encodes and decodes a message carrying a user ID, a device index and an auth token, placed at
 * positions 1 to 3 after whatever DeviceIdProvider handles. The variant chosen at construction
 * changes only the tag used in error log entries and the exit path of decoding; both variants
 * write and read the same layout. A decoded element of the wrong type is logged and leaves the
 * matching field with its previous value, so decoding continues past bad elements.
 */
package app.protocol;

import app.asn.AsnInteger;
import app.asn.AsnObject;
import app.asn.AsnOctetString;
import app.asn.AsnSequence;
import app.asn.Asn1Utf8String;
import java.io.IOException;
import java.math.BigInteger;
import app.log.AppUtils;
import protocol.DeviceIdProvider;

public final class CheckSessionMsg extends DeviceIdProvider {
    // 0 logs as the pending session check, any other value as the unconfirmed e-mail check
    public final int variant;

    public CheckSessionMsg(int tagClass, int tagCode, int variant) {
        super(tagClass, tagCode);
        this.variant = variant;
    }

    // parameters of message
    public String userID;
    /**
     * Decoded through BigInteger.longValue, so an INTEGER outside the long range keeps only its
     * low 64 bits.
     */
    public long deviceIndex;
    /**
     * Raw bytes of the OCTET STRING at position 3.
     */
    public byte[] authToken;

    /**
     * Both cases append the same three elements, in the order getRequiredParameters reads them
     * back.
     */
    @Override
    public final void encodeParameters(AsnSequence elements) {
        switch (variant) {
            case 1:
                super.encodeParameters(elements);
                elements.addElement(new Asn1Utf8String(userID));        // 1
                // BigInteger.valueOf holds any long exactly, so every deviceIndex encodes without
                // loss.
                elements.addElement(new AsnInteger(BigInteger.valueOf(deviceIndex))); // 2
                elements.addElement(new AsnOctetString(authToken)); // 3

                break;
            default:
                super.encodeParameters(elements);
                elements.addElement(new Asn1Utf8String(userID));        // 1
                elements.addElement(new AsnInteger(BigInteger.valueOf(deviceIndex))); // 2
                elements.addElement(new AsnOctetString(authToken)); // 3

                break;
        }
    }

    /**
     * Interprets the parameters of a certain mobile server message
     *
     * @return Number of parameters read
     */
    @Override
    public final int getRequiredParameters(AsnSequence seq) {
        // The two branches differ only in log tag and in where they return; the positions read are
        // identical.
        switch (variant) {
            case 0:
                super.getRequiredParameters(seq);
                // read user ID
                int at = 1;
                // Position 0 is left to the superclass; each read advances the index so the next
                // parameter follows directly.
                AsnObject asnUserID = seq.getElement(at++);
                // On a type mismatch userID is not touched and only an error is logged.
                if (asnUserID instanceof Asn1Utf8String)
                    userID = ((Asn1Utf8String)asnUserID).toString();
                else
                    AppUtils.logError("CheckForPendingSessionMsg", "Parameter 'userID' is not of type ASNUTF8String");

                // read device index
                AsnObject asnDeviceIndex = seq.getElement(at++);
                if (asnDeviceIndex instanceof AsnInteger)
                    deviceIndex = ((AsnInteger)asnDeviceIndex).toBigInteger().longValue();
                else
                    AppUtils.logError("CheckForPendingSessionMsg", "Parameter 'deviceIndex' is not of type ASNInteger");

                // read main AuthToken
                AsnObject asnInitAuthToken = seq.getElement(at++);
                // An IOException from getBytes is caught and logged, leaving authToken as it was
                // before this call.
                if (asnInitAuthToken instanceof AsnOctetString) {
                    try {
                        authToken = ((AsnOctetString) asnInitAuthToken).getBytes();
                    } catch (IOException e) {
                        AppUtils.logError("CheckForPendingSessionMsg", "Cant parse parameter " +
                                "'authToken'");
                    }
                } else
                    AppUtils.logError("CheckForPendingSessionMsg", "Parameter 'authToken' is " +
                            "not of type ASNOctetString");
                // Leaves the switch to the final return of 4.
                break;
            default:
                super.getRequiredParameters(seq);
                int asnIndex = 1;
                AsnObject asnUserID1 = seq.getElement(asnIndex++);
                if (asnUserID1 instanceof Asn1Utf8String)
                    userID = ((Asn1Utf8String)asnUserID1).toString();
                else
                    AppUtils.logError("CheckForUnconfirmedEmailAddressesMsg", "Parameter 'userID' is not of type ASNUTF8String");

                // read device index
                AsnObject asnDeviceIndex1 = seq.getElement(asnIndex++);
                if (asnDeviceIndex1 instanceof AsnInteger)
                    deviceIndex = ((AsnInteger)asnDeviceIndex1).toBigInteger().longValue();
                else
                    AppUtils.logError("CheckForUnconfirmedEmailAddressesMsg", "Parameter 'deviceIndex' is not of type ASNInteger");

                // read main AuthToken
                AsnObject asnInitAuthToken1 = seq.getElement(asnIndex++);
                if (asnInitAuthToken1 instanceof AsnOctetString) {
                    try {
                        authToken = ((AsnOctetString) asnInitAuthToken1).getBytes();
                    } catch (IOException e) {
                        AppUtils.logError("CheckForUnconfirmedEmailAddressesMsg", "Cant parse parameter " +
                                "'authToken'");
                    }
                } else
                    AppUtils.logError("CheckForUnconfirmedEmailAddressesMsg", "Parameter 'authToken' is not of type " +
                            "ASNOctetString");
                // asnIndex starts at 1 and is advanced three times, so this returns 4, the same
                // count the variant 0 path reaches.
                return asnIndex;
        }
        return 4;
    }
}

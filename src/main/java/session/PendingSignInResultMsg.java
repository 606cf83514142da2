/*
 * Reads one pending sign-in. ErrorCodes takes elements 0 and 1, getRequiredParameters reads
 * elements 2 to 9 in a fixed order and returns 10, and handleOptionalParameter fills the tagged
 * extras 1 to 4. A mandatory element of the wrong type is logged and its field left unset (null,
 * or 0 for sessionId), and reading goes on with the next element, so one bad element does not stop
 * the rest.
 */
package session;

import java.io.IOException;
import java.text.ParseException;
import java.util.Date;

import app.asn.Asn1TaggedObject;
import app.asn.Asn1Time;
import app.asn.Asn1Utf8String;
import app.asn.AsnBoolean;
import app.asn.AsnInteger;
import app.asn.AsnObject;
import app.asn.AsnOctetString;
import app.asn.AsnSequence;
import app.log.AppUtils;
import protocol.ErrorCodes;

/**
 * The oldest pending sign-in of an ID: the requesting service, the access pass image and, as
 * optional elements, an auth token, the three decoy images and the confirmation flags.
 */
public final class PendingSignInResultMsg extends ErrorCodes {
    /**
     * Read with BigInteger.longValue, which keeps only the low 64 bits of a larger value. It has
     * the same long type as ClientInfoMsg.timestamp, which carries a session ID.
     */
    public long sessionId;
    public String serviceName;
    public String serviceAddress;
    public String requestId;
    public byte[] accessPassData;
    public String browserIp;
    public Date requestTime;
    public String location;
    public byte[] authToken;
    /**
     * One byte array per element of the tag 2 sequence, in wire order; null when tag 2 is absent.
     */
    public byte[][] accessPassIcons;
    /**
     * Both flags stay false unless tags 3 and 4 arrive.
     */
    public boolean confirmationRequired;
    public boolean showAccessPass;

    public PendingSignInResultMsg(int typeId, int version) {
        super(typeId, version);
    }

    @Override
    public final int getRequiredParameters(AsnSequence seq) {
        super.getRequiredParameters(seq);

        AsnObject asnSessionIdObj = seq.getElement(2);
        if (asnSessionIdObj instanceof AsnInteger)
            sessionId = ((AsnInteger) asnSessionIdObj).toBigInteger().longValue();
        else
            AppUtils.logError("PendingSignInResultMsg", "getRequiredParameters: The parameter sessionId is not an ASNInteger");

        // Text elements go through readText, which logs the field name: an INTEGER at index 5, for
        // example, leaves requestId null and logs that requestId is not an ASNUTF8String.
        serviceName = readText(seq, 3, "serviceName");
        serviceAddress = readText(seq, 4, "serviceAddress");
        requestId = readText(seq, 5, "requestId");

        AsnObject asnAccessPassObj = seq.getElement(6);
        // getBytes can throw IOException; it is caught here so that elements 7 to 9 are still
        // read.
        try {
            if (asnAccessPassObj instanceof AsnOctetString)
                accessPassData = ((AsnOctetString) asnAccessPassObj).getBytes();
            else
                AppUtils.logError("PendingSignInResultMsg", "getRequiredParameters: The parameter accessPass is not an ASNOctetString");
        } catch (IOException e) {
            AppUtils.logError("PendingSignInResultMsg", "getRequiredParameters: Cant parse parameter 'accessPass'");
        }

        browserIp = readText(seq, 7, "browserIp");

        AsnObject asnRequestTimeObj = seq.getElement(8);
        if (asnRequestTimeObj instanceof Asn1Time)
            requestTime = ((Asn1Time) asnRequestTimeObj).time;
        else
            AppUtils.logError("PendingSignInResultMsg", "getRequiredParameters: The parameter requestTime is not an ASNTime");

        location = readText(seq, 9, "location");

        // Ten mandatory elements, indexes 0 to 9.
        return 10;
    }

    @Override
    public final void handleOptionalParameter(Asn1TaggedObject rec) {
        try {
            switch (rec.tagNumber) {
                case 1:
                    // The numbers passed to retagAndParse are universal tags: 4 for OCTET STRING,
                    // 16 for SEQUENCE and 1 for BOOLEAN.
                    authToken = ((AsnOctetString) rec.retagAndParse(4)).getBytes();
                    break;
                case 2:
                    AsnSequence iconsSeq = (AsnSequence) rec.retagAndParse(16);
                    accessPassIcons = new byte[iconsSeq.elements.size()][];
                    for (int i = 0; i < accessPassIcons.length; i++)
                        accessPassIcons[i] = ((AsnOctetString) iconsSeq.getElement(i)).getBytes();
                    break;
                case 3:
                    confirmationRequired = ((AsnBoolean) rec.retagAndParse(1)).booleanValue();
                    break;
                case 4:
                    showAccessPass = ((AsnBoolean) rec.retagAndParse(1)).booleanValue();
                    break;
                default:
                    super.handleOptionalParameter(rec);
                    break;
            }
        } catch (ParseException | IOException e) {
            // ParseException and IOException are logged; fields set before the failure keep their
            // values.
            AppUtils.logError("PendingSignInResultMsg", "handleOptionalParameter: " + e.getMessage());
        }
    }

    /**
     * Returns null and logs the given name when the element at index is not an Asn1Utf8String.
     */
    private static String readText(AsnSequence seq, int index, String name) {
        AsnObject obj = seq.getElement(index);
        if (obj instanceof Asn1Utf8String)
            return ((Asn1Utf8String) obj).toString();
        AppUtils.logError("PendingSignInResultMsg", "getRequiredParameters: The parameter " + name + " is not an ASNUTF8String");
        return null;
    }
}

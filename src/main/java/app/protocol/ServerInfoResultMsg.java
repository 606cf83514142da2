/*
 * Checks that element 2 of the result is an OCTET STRING whose bytes can be extracted, logging
 * either failure; the message exposes no decoded field of its own.
 */
package app.protocol;

import app.asn.AsnObject;
import app.asn.AsnOctetString;
import app.asn.AsnSequence;
import java.io.IOException;
import app.log.AppUtils;
import protocol.ErrorCodes;

public final class ServerInfoResultMsg extends ErrorCodes {

    public ServerInfoResultMsg(int tagClass, int tagCode) {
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

        // read the server certificate
        AsnObject asnCertificateObj = seq.getElement(2);
        if (asnCertificateObj instanceof AsnOctetString) {
            AsnOctetString asnCertificateOctetString = (AsnOctetString) asnCertificateObj;
            try {
                // Only checks that extraction succeeds; the returned bytes are not assigned to
                // anything.
                asnCertificateOctetString.getBytes();
            } catch (IOException ioe) {
                // Logged through writeLog with the exception, rather than logError, so the cause
                // is recorded as well as the message.
                AppUtils.writeLog("", "Could not extract certificate from asn octet string: " + ioe.getMessage(), ioe, false);
            }
        } else
            AppUtils.logError("ServerInfoResultMsg", "The parameter 'certificate' is not an ASNOctetString");

        // Returns 3 whether or not the certificate could be read.
        return 3;
    }
}

/*
 * Reads element 2 as a sequence of device records and builds one MobileDevice per inner sequence,
 * after the superclass has read its own elements. If element 2 is not a sequence the result is an
 * empty array; entries that are not sequences are logged and left null.
 */
package app.protocol;

import app.asn.AsnObject;
import app.asn.AsnSequence;
import app.log.AppUtils;
import app.model.MobileDevice;
import protocol.ErrorCodes;

public final class GetDevicesOfIdResultMsg extends ErrorCodes {
    /**
     * Set on every decode, to an empty array when element 2 has the wrong type.
     */
    public MobileDevice[] mobileDevices;

    public GetDevicesOfIdResultMsg(int tagClass, int tagCode) {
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

        // asn mobileDevicesSeq
        AsnObject asnMobileDevicesObj = seq.getElement(2);
        AsnSequence mobileDevicesSeq = null;
        if (asnMobileDevicesObj instanceof AsnSequence)
            mobileDevicesSeq = (AsnSequence) asnMobileDevicesObj;
        else {
            AppUtils.logError("GetDevicesOfIdResultMsg", "getRequiredParameters: The parameter asnMobileDevicesSeq is not an ASNSequenceOrSet");
            // Empty rather than null, so a failed read still gives a usable array; 3 is returned
            // either way.
            mobileDevices = new MobileDevice[0];
            return 3;
        }

        // for every mobile device in the mobile devices set
        mobileDevices = new MobileDevice[mobileDevicesSeq.elements.size()];
        // The array is sized to the element count before the loop, so its length matches even when
        // entries are skipped.
        for (int i = 0; i < mobileDevicesSeq.elements.size(); i++) {
            // read the mobile device
            AsnObject asnMobileDeviceObj = mobileDevicesSeq.getElement(i);
            AsnSequence asnMobileDeviceSeq = null;
            if (asnMobileDeviceObj instanceof AsnSequence) {
                asnMobileDeviceSeq = (AsnSequence) asnMobileDeviceObj;
                // Each inner sequence is handed whole to the MobileDevice constructor; a
                // non-sequence entry leaves this slot null.
                mobileDevices[i] = new MobileDevice(asnMobileDeviceSeq);
            } else
                AppUtils.logError("GetDeviceOfIdResultMsg", "The mobile device at index " + i +
                        " is not an ASNSequenceOrSet");
        }
        // The device list counts as one parameter regardless of how many devices it holds.
        return 3;
    }
}

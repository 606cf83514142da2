/*
 * When run, shows a message or sends it to the support address, with the mode picking the action.
 * Modes 0 and 1 show it in an error dialog titled Information. Mode 2, mode 3 and any other mode
 * send it by email, each with its own private key error subject read from resources.
 */
package app.ui.handlers;

import app.log.AppUtils;
import app.resources.StringResources;

public final class SupportEmailRunnable implements Runnable {
    public final String message;
    public final int mode;

    public SupportEmailRunnable(int mode, String message) {
        this.mode = mode;
        this.message = message;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                AppUtils.showErrorDialog("Information", message);
                return;
            case 1:
                AppUtils.showErrorDialog("Information", message);
                break;
            case 2:
                // The recipient and the subject are read from the app context's strings at run
                // time, not when the runnable is built.
                AppUtils.sendEmail(null, AppUtils.getAppContext().getString(StringResources.support_log_email), AppUtils.getAppContext().getString(StringResources.secsignid_private_key_error_with_fingerprint_email_subject), message, true);
                break;
            case 3:
                AppUtils.sendEmail(null, AppUtils.getAppContext().getString(StringResources.support_log_email), AppUtils.getAppContext().getString(StringResources.secsignid_private_key_error_with_fingerprint_create_email_subject), message, true);
                break;
            default:
                AppUtils.sendEmail(null, AppUtils.getAppContext().getString(StringResources.support_log_email), AppUtils.getAppContext().getString(StringResources.secsignid_private_key_error_saving_alert_email_subject), message, true);
                break;
        }
    }
}

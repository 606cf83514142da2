/*
 * Runs an action picked by mode. Mode 0 does nothing and mode 1 registers the push token on
 * MainActivity.activeInstance. Mode 2, set by the StatusInfo constructor, throws a
 * NullPointerException. Any other value emails the support log with the generic-error subject and
 * title.
 */
package app.ui.handlers;

import app.log.AppUtils;
import app.resources.StringResources;
import app.util.StatusInfo;

import com.welroren.secsignid.ui.MainActivity;

public final class MainActionTask implements Runnable {
    public final int mode;

    /**
     * The StatusInfo argument is not stored; it only selects mode 2.
     */
    public MainActionTask( StatusInfo statusInfo2 ) {
        mode = 2;
    }

    public MainActionTask( int eventCategoryId ) {
        mode = eventCategoryId;
    }

    private void reset() {
    }

    public void run() {
        switch ( mode ) {
            case 0:
                break;
            case 1:
                // Register push token
                MainActivity.activeInstance.registerPushToken();
                break;
            case 2:
                throw null;
            default:
                // In case of generic error send the log
                AppUtils.sendEmail(null, AppUtils.getAppContext().getString(StringResources.support_log_email), AppUtils.getAppContext().getString(StringResources.generic_error_email_subject), AppUtils.getAppContext().getString(StringResources.generic_error_email_title), true );
                break;
        }
    }
}

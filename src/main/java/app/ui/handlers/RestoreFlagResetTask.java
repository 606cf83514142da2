/*
 * Clears the given RestoreActivity's busy flag. The mode-0 branch and the default branch do the
 * same thing, so mode does not change the outcome.
 */
package app.ui.handlers;

import com.welroren.secsignid.ui.RestoreActivity;

public final class RestoreFlagResetTask implements Runnable {
    public final int mode;
    public final RestoreActivity activity;

    public RestoreFlagResetTask(RestoreActivity activity2, int eventCategoryId ) {
        mode = eventCategoryId;
        activity = activity2;
    }

    public void run() {
        switch ( mode ) {
            case 0:
                ((RestoreActivity)activity).busy = false;
                break;
            default:
                ((RestoreActivity)activity).busy = false;

        }
    }

}

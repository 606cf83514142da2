/*
 * When run, opens DisabledIdsActivity from the account list. Both mode branches start the same
 * screen.
 */
package app.ui.handlers;

import android.content.Intent;

import com.welroren.secsignid.ui.AccountListActivity;
import com.welroren.secsignid.ui.DisabledIdsActivity;

public final class DisabledIdsRunnable implements Runnable {
    public final AccountListActivity activity;
    public final int mode;

    public DisabledIdsRunnable(AccountListActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                // The intent takes AccountListActivity.instance as its context while the held
                // activity starts it, so both must be set when this runs.
                Intent intent = new Intent(AccountListActivity.instance, DisabledIdsActivity.class);
                this.activity.startActivity(intent);
                break;
            default:
                Intent intent2 = new Intent(AccountListActivity.instance, DisabledIdsActivity.class);
                this.activity.startActivity(intent2);
                break;
        }
    }
}

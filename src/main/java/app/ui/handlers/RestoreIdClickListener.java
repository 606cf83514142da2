/*
 * Forwards a click on its view to the account list's restore-ID wizard and passes the clicked view
 * along.
 */
package app.ui.handlers;

import android.view.View;

import com.welroren.secsignid.ui.AccountListActivity;

public final class RestoreIdClickListener implements View.OnClickListener {
    public final AccountListActivity activity;

    public RestoreIdClickListener(AccountListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.showRestoreIdWizard(view);
    }
}

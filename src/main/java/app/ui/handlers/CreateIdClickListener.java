/*
 * Forwards a click on its view to the account list's create-ID wizard and passes the clicked view
 * along.
 */
package app.ui.handlers;

import android.view.View;

import com.welroren.secsignid.ui.AccountListActivity;

public final class CreateIdClickListener implements View.OnClickListener {
    public final AccountListActivity activity;

    public CreateIdClickListener(AccountListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.showCreateIdWizard(view);
    }
}

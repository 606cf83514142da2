/*
 * Handles a tap on the account list. Outside edit mode it starts an access pass session for the
 * tapped account, and in edit mode it opens the edit screen for that account. List positions are
 * offset by two from account indexes.
 */
package app.ui.handlers;

import android.content.Intent;
import android.view.View;

import app.account.MobileAuthAccount;
import app.identity.AccessPassChooserController;
import app.log.AppUtils;
import app.store.ServerAccountStore;

import com.welroren.secsignid.ui.AccountListActivity;
import com.welroren.secsignid.ui.EditAccountActivity;

import java.util.Date;
import java.util.LinkedList;

public final class AccountItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    public AccountListActivity parentActivity;
    public final AccountListActivity activity;

    public AccountItemClickListener(AccountListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
        // For example, position 3 gives index 1, while positions 0 and 1 give negative indexes.
        int actualIndex = position - 2;
        if (!this.activity.editMode) {
            try {
                if (actualIndex < ((LinkedList) ServerAccountStore.getInstance().accounts).size()) {
                    this.activity.lockUntil = new Date();
                    AccessPassChooserController controller = new AccessPassChooserController();
                    AccountListActivity listInstance = AccountListActivity.instance;
                    // The account comes from the list adapter, which reads it from the same store
                    // whose size was just checked.
                    controller.beginSession((MobileAuthAccount) this.activity.getListAdapter().getItem(actualIndex));
                    return;
                }
            } catch (Exception e) {
                // Any failure while starting the session is only logged, with the index and the
                // account count, and the tap then does nothing more.
                AppUtils.writeLog("AccountListActivity", "Exception while trying to auth id on pos " + actualIndex + " and number of ids " + ((LinkedList) ServerAccountStore.getInstance().accounts).size() + " exception: " + e, e, false);
            }
        } else if (actualIndex >= 0 && actualIndex < ((LinkedList) ServerAccountStore.getInstance().accounts).size()) {
            Intent intent = new Intent(this.parentActivity, EditAccountActivity.class);
            // EditAccountActivity receives the account index under the extra key position.
            intent.putExtra("position", actualIndex);
            this.activity.startActivity(intent);
            return;
        }
    }
}

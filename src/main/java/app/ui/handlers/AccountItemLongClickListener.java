/*
 * Opens the edit screen for an account on a long press in either mode, using the same
 * position-minus-two mapping as the tap listener.
 */
package app.ui.handlers;

import android.content.Intent;
import android.view.View;

import app.store.ServerAccountStore;

import com.welroren.secsignid.ui.AccountListActivity;
import com.welroren.secsignid.ui.EditAccountActivity;

import java.util.LinkedList;

public final class AccountItemLongClickListener implements android.widget.AdapterView.OnItemLongClickListener {
    public AccountListActivity parentActivity;
    public final AccountListActivity activity;

    public AccountItemLongClickListener(AccountListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
        int actualIndex = position - 2;
        // Positions outside the account range, such as the first two rows, return false so the
        // long press is not marked as handled.
        if (actualIndex >= 0 && actualIndex < ((LinkedList) ServerAccountStore.getInstance().accounts).size()) {
            Intent intent = new Intent(this.parentActivity, EditAccountActivity.class);
            intent.putExtra("position", actualIndex);
            this.activity.startActivity(intent);
            // Returning true marks the long press as handled.
            return true;
        }
        return false;
    }
}

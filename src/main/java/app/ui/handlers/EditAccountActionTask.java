/*
 * Runs one account-edit action for EditAccountActivity, chosen by mode. Mode 0 disables the edited
 * account: it moves the account from the store's accounts list to its dependencies list, clears
 * enabled, saves, refreshes the account list, closes the activity and shows a toast. Modes 1 and 2
 * open ExplanationActivity with nextAction 4 or 2, the row position from the launching intent, and
 * title and text strings. Any other mode opens RegenerateKeypairActivity for the account's index
 * in the store.
 */
package app.ui.handlers;

import android.content.Intent;
import android.widget.Toast;

import app.account.MobileAuthAccount;
import app.resources.StringResources;
import app.store.ServerAccountStore;

import com.welroren.secsignid.ui.EditAccountActivity;
import com.welroren.secsignid.ui.ExplanationActivity;
import com.welroren.secsignid.ui.MainActivity;
import com.welroren.secsignid.ui.RegenerateKeypairActivity;

import java.util.LinkedList;

public final class EditAccountActionTask implements Runnable {
    public final int mode;
    public final EditAccountActivity activity;

    public EditAccountActionTask(EditAccountActivity activity2, int eventCategoryId ) {
        mode = eventCategoryId;
        activity = activity2;
    }

    public void run() {
        EditAccountActivity activity2 = (EditAccountActivity) activity;
        switch ( mode ) {
            case 0:
                // Disable Account
                ServerAccountStore serverAccountStore = ServerAccountStore.getInstance();
                MobileAuthAccount account = activity2.account;
                ((LinkedList) serverAccountStore.accounts).remove(account);
                ((LinkedList) serverAccountStore.dependencies).add(account);
                account.enabled = false;
                // The save comes after both list changes and the flag change, so the stored state
                // lists the account only under dependencies.
                ServerAccountStore.getInstance().saveAll();
                // AccountListAdapter.current must be set. The list is refreshed before finish() so
                // it no longer shows the account.
                AccountListAdapter.current.notifyDataSetChanged();
                activity2.finish();
                // The toast uses MainActivity.activeInstance as its context and is shown after
                // finish() was called on the edit screen.
                Toast.makeText(MainActivity.activeInstance, activity2.getString(StringResources.edit_account_successfully_disabled_msg, activity2.account.userId), Toast.LENGTH_SHORT).show();
                break;
            case 1:
                Intent intent = new Intent(EditAccountActivity.current, ExplanationActivity.class);
                intent.putExtra("nextAction", 4);
                // This uses the position from the intent that opened the edit screen, or 0 when
                // that extra is absent.
                intent.putExtra("position",activity2.getIntent().getIntExtra("position", 0));
                intent.putExtra("title",activity2.getString(StringResources.explanation_view_restore_title));
                intent.putExtra("text",activity2.getString(StringResources.explanation_view_restore_text));
                activity2.startActivity(intent);
                break;
            case 2:
                Intent intent2 = new Intent(EditAccountActivity.current, ExplanationActivity.class);
                intent2.putExtra("nextAction",2);
                intent2.putExtra("position",activity2.getIntent().getIntExtra("position", 0));
                intent2.putExtra("title",activity2.getString(StringResources.explanation_view_fingerprint_title));
                intent2.putExtra("text",activity2.getString(StringResources.explanation_view_fingerprint_text));
                RegenerateKeypairActivity fpIntent = RegenerateKeypairActivity.instance;
                // Only the fingerprint explanation gets the changepassintent extra and a link
                // string.
                intent2.putExtra("changepassintent","pinpass2f");
                intent2.putExtra("link",activity2.getString(StringResources.explanation_view_tee_url));
                activity2.startActivity(intent2);
                break;
            default:
                Intent regenIntent = new Intent(MainActivity.activeInstance, RegenerateKeypairActivity.class);
                // The index comes from a lookup by userId, and -1 means it was not found. In that
                // case nothing is started, though the extra was already put.
                int position = ServerAccountStore.getInstance().indexOfAccount( activity2.account.userId );
                regenIntent.putExtra("position", position );
                if (position != -1) {
                    MainActivity.activeInstance.startActivity(regenIntent);
                }
        }

    }
}

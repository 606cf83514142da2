/*
 * Carries out the positive-button action of an alert shown by AccessPassChooserController. run
 * reads the controller's identity when the button is tapped, not when the action is built, so it
 * acts on whichever account the controller holds then. Before starting an activity it looks the
 * account up in ServerAccountStore; an index of -1 means not found, and nothing happens. The
 * controller passes 0 for a locked key, 1 for an irrevocable lock, 2 for the restore hint and 3
 * for the fingerprint hint; 3 falls to the default branch.
 */
package app.identity;

import android.content.Intent;

import app.account.MobileAuthAccount;
import app.log.AppUtils;
import app.resources.StringResources;
import app.store.ServerAccountStore;

import com.welroren.secsignid.ui.EditAccountActivity;
import com.welroren.secsignid.ui.MainActivity;
import com.welroren.secsignid.ui.RegenerateKeypairActivity;

public final class SessionAction implements Runnable {

    // 0: regenerate keypair, 1: contact support, 2: restore, other: edit account
    public final int actionType;
    public final AccessPassChooserController controller;

    public SessionAction(AccessPassChooserController controller, int actionType) {
        this.actionType = actionType;
        this.controller = controller;
    }

    @Override
    public final void run() {
        IdentityAccessController accessController = this.controller;
        switch (actionType) {
            case 0:
                Intent intent = new Intent(MainActivity.activeInstance, RegenerateKeypairActivity.class);
                int index = ServerAccountStore.getInstance().indexOfAccount(accessController.identity.userId);
                // The position extra is set before the check, but the activity starts only when
                // the account was found.
                intent.putExtra("position", index);
                if (index != -1) {
                    MainActivity.activeInstance.startActivity(intent);
                    return;
                }
                return;
            case 1:
                // The email text is filled with the identity's user id. No account lookup is
                // needed for this action.
                AppUtils.sendEmail(null, MainActivity.activeInstance.getString(StringResources.support_log_email),
                        MainActivity.activeInstance.getString(StringResources.the_secsignid_has_been_irrevocably_locked_email_text, accessController.identity.userId),
                        null, true);
                return;
            case 2:
                ServerAccountStore server = ServerAccountStore.getInstance();
                MobileAuthAccount account = accessController.identity;
                // Here the lookup uses user id, host and port, while action 0 searches by user id
                // alone.
                int index_2 = server.indexOfAccountOnServer(account.userId, account.hostAddress, account.portNumber);
                if (index_2 != -1) {
                    // Only constructing the assistant is needed; the object is not kept.
                    new RestoreIdentityAssistant(index_2);
                }
                return;
            default:
                ServerAccountStore server2 = ServerAccountStore.getInstance();
                MobileAuthAccount account2 = accessController.identity;
                int index2 = server2.indexOfAccountOnServer(account2.userId, account2.hostAddress, account2.portNumber);
                if (index2 != -1) {
                    Intent intent2 = new Intent(MainActivity.activeInstance, EditAccountActivity.class);
                    intent2.putExtra("position", index2);
                    MainActivity.activeInstance.startActivity(intent2);
                    return;
                }
                return;
        }
    }
}

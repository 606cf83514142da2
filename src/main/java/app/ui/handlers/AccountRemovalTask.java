/*
 * Removes one account from the shared store, deletes its private key, saves the store and then has
 * the given RestoreActivity send a restore request with the message. Mode 0 removes the account
 * from the dependencies list, where disabled accounts are kept. Any other mode removes it from the
 * active accounts list.
 */
package app.ui.handlers;

import app.account.MobileAuthAccount;
import app.store.ServerAccountStore;

import com.welroren.secsignid.ui.RestoreActivity;

import java.util.LinkedList;

public final class AccountRemovalTask implements Runnable {
    public final int mode;
    public final RestoreActivity activity;
    public final MobileAuthAccount account;
    public final String message;

    public AccountRemovalTask(RestoreActivity activity2, MobileAuthAccount account2, String message2, int eventCategoryId ) {
        mode = eventCategoryId;
        activity = activity2;
        account = account2;
        message = message2;
    }

    public void run() {
        RestoreActivity activity2 = (RestoreActivity) activity;
        String message2 = (String) message;
        MobileAuthAccount account2 = (MobileAuthAccount) account;
        switch ( mode ) {
            case 0:
                ((LinkedList)ServerAccountStore.getInstance().dependencies).remove( account2 );
                // The key is deleted and the store saved only after the removal, so the saved
                // state no longer lists the account.
                account2.deletePrivateKey();
                ServerAccountStore.getInstance().saveAll();
                RestoreActivity current = RestoreActivity.instance;
                // The restore request follows the save, so it runs with the store already updated.
                activity2.sendRestoreRequest( message2 );
                break;
            default:
                ((LinkedList)ServerAccountStore.getInstance().accounts).remove( account2 );
                account2.deletePrivateKey();
                ServerAccountStore.getInstance().saveAll();
                RestoreActivity currentActivity = RestoreActivity.instance;
                activity2.sendRestoreRequest( message2 );
        }
    }
}

/*
 * Handles a tap on a session row: it makes the tapped open session the shared controller's
 * identity, then opens password input with code 9, passing the account's PIN-length flag, user id
 * and PIN length.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.AdapterView;

import app.account.MobileAuthAccount;
import app.identity.SessionListController;

public final class AccountItemClickListener2 implements AdapterView.OnItemClickListener {
    public void onItemClick( AdapterView parent, View view, int position, long entryId ) {
        SessionListController sessionListController = SessionListController.instance;
        // The position indexes openSessions, the same list AccountCellAdapter shows in session
        // mode.
        sessionListController.identity = (MobileAuthAccount) sessionListController.openSessions.get( position );
        sessionListController.launchPasswordInput( 9, sessionListController.identity.hasPinLength(), sessionListController.identity.userId, sessionListController.identity.pinLength, false, null );
    }
}

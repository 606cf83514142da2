/*
 * Keeps the main screen in step when the user switches tabs. The title and the tab highlight are
 * refreshed on every switch, tab 0 leaves account edit mode and checks for pending sessions, and
 * tab 3 sets the action bar title for the page the More screen's flipper shows. Leaving tab 3
 * resets that flipper to its first page without animation. Other screens are reached through their
 * static instance fields.
 */
package app.ui.handlers;

import android.widget.TabHost;
import android.widget.TextView;

import app.account.SignIdHistory;
import app.errors.KeyChainUtil;
import app.identity.PendingSessionController;
import app.resources.StringResources;
import app.resources.ViewIds;

import com.welroren.secsignid.ui.AccountListActivity;
import com.welroren.secsignid.ui.MainActivity;
import com.welroren.secsignid.ui.MoreActivity;

public final class MainTabChangeListener implements TabHost.OnTabChangeListener {
    public final MainActivity activity;

    public MainTabChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTabChanged(String tabId) {
        this.activity.updateTitle();

        this.activity.highlightTab(this.activity.tabHost.getCurrentTab());
        if (this.activity.tabHost.getCurrentTab() == 0) {
            // Edit mode is switched off both in the account list and in the main activity's flag,
            // so the two agree.
            if (AccountListActivity.instance != null && AccountListActivity.instance.editMode) {
                AccountListActivity.instance.setEditMode2(false);
                this.activity.editMode = false;
            }
            // The pending session controller is created once, on first need, and is then reused on
            // every return to tab 0.
            if (MainActivity.pendingSession == null) MainActivity.pendingSession = new PendingSessionController(MainActivity.activeInstance);
            MainActivity.pendingSession.checkForPendingSessions();
        }
        if (this.activity.tabHost.getCurrentTab() != 3) {
            if (MoreActivity.instance != null) {
                // The interval and both animations are cleared before the jump to child 0, so the
                // reset happens without a visible transition.
                MoreActivity.instance.flipper.setFlipInterval(0);
                MoreActivity.instance.flipper.setInAnimation(null);
                MoreActivity.instance.flipper.setOutAnimation(null);
                MoreActivity.instance.flipper.setDisplayedChild(0);
            }
        } else if (MoreActivity.instance != null && MainActivity.activeInstance != null) {
            // Child 1 gets the about title, children 2 and 3 get the help title, and child 4 gets
            // the history title after its text is rebuilt. Child 0 or any other child leaves the
            // action bar as it is.
            if (MoreActivity.instance.flipper.getDisplayedChild() == 1) {
                KeyChainUtil.setupActionBar(MainActivity.activeInstance, MoreActivity.instance, 3, StringResources.title_about, 0);
            } else if (MoreActivity.instance.flipper.getDisplayedChild() == 2 || MoreActivity.instance.flipper.getDisplayedChild() == 3) {
                KeyChainUtil.setupActionBar(MainActivity.activeInstance, MoreActivity.instance, 3, StringResources.title_help, 0);
            } else if (MoreActivity.instance.flipper.getDisplayedChild() == 4) {
                ((TextView) MoreActivity.instance.findViewById(ViewIds.history_textview)).setText(SignIdHistory.getInstance().joinEntries());
                KeyChainUtil.setupActionBar(MainActivity.activeInstance, MoreActivity.instance, 3, StringResources.history_title, 6);
            }
        }
    }
}

/*
 * Goes through More to remote logout twice. The first time there are no portal sessions, and the
 * screen shows its no-sessions text. The second time two sessions are opened on the server for
 * rl1, and only rl1 is listed; after its passcode the sessions are listed, and tapping one closes
 * it on the server and drops its row.
 */
package com.belvolix.secsignid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ListActivity;
import android.widget.ListView;

import app.resources.ViewIds;

import com.welroren.secsignid.ui.MainActivity;

import idserver.IdServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * More → remote logout lists the IDs with open portal sessions at the stand-in (none: the
 * no-sessions text); tap one → password → its sessions; tap a session → closed at the stand-in,
 * and the list shows the rest.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteLogoutTest {
    @Test
    public void remoteLogout() throws Exception {
        IdServer server = AppHost.server();
        AppHost.launch();
        AppHost.createId("rl1", "123456").finish();
        AppHost.createId("rl2", "654321").finish();
        MainActivity main = MainActivity.activeInstance;
        // Tab 3 is clicked on the tab widget; getCurrentActivity then gives the activity that
        // RealTabs started for that tab.
        main.getTabHost().getTabWidget().getChildTabViewAt(3).performClick();
        Activity more = main.getLocalActivityManager().getCurrentActivity();
        AppHost.click(more, ViewIds.more_remotelogout);
        ListActivity none = AppHost.open(AppHost.next());
        AppHost.await(() -> none.findViewById(ViewIds.no_sessions_text).isShown());
        none.finish();

        server.openPortalSession("rl1", "Portal", 1, "Germany", "Firefox");
        server.openPortalSession("rl1", "Portal", 2, "France", "Chrome");
        AppHost.click(more, ViewIds.more_remotelogout);
        ListActivity ids = AppHost.open(AppHost.next());
        // A count of 1 means rl2, which has no sessions, is left out.
        AppHost.await(() -> ids.getListView().getChildCount() == 1);
        assertTrue(AppHost.screen(ids.getListView()).startsWith("rl1\n"));
        ids.getListView().performItemClick(ids.getListView().getChildAt(0), 0, 0);
        ManageHost.password("123456");
        ListActivity sessions = ManageHost.awaitOpen();
        ListView list = sessions.getListView();
        // Three children are expected for two sessions. The sessions sit at children 1 and 2, in
        // the order they were opened.
        AppHost.await(() -> list.getChildCount() == 3);
        String first = AppHost.screen(list.getChildAt(1));
        // (?s) lets the wildcards span lines, so any last-used time and any lines after the status
        // match.
        assertTrue(first, first.matches("(?s)Web sign-in\nLast used: .*\nUsed from: Germany\nBrowser: Firefox\nStatus: Authenticated\n.*"));
        assertTrue(AppHost.screen(list.getChildAt(2)).contains("Used from: France"));

        list.performItemClick(list.getChildAt(1), 1, 0);
        AppHost.await(() -> list.getChildCount() == 2);
        assertEquals(1, server.portalSessionsOf("rl1").size());
        assertTrue(AppHost.screen(list.getChildAt(1)).contains("Used from: France"));
        assertEquals(sessions.getString(app.resources.StringResources.successfully_closed), ShadowToast.getTextOfLatestToast());
    }
}

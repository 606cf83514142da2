/*
 * Starts with no IDs and checks that the empty view shows its three buttons. It then creates two
 * IDs, checks the rendered list text, and checks that each row shows a server logo.
 */
package com.belvolix.secsignid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import app.resources.ViewIds;

import com.welroren.secsignid.ui.AccountListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ID list, empty with its three buttons, then one row per ID in the order stored. */
@RunWith(RobolectricTestRunner.class)
public class IdListTest {
    @Test
    public void list() throws Exception {
        AppHost.launch();
        ListView list = AccountListActivity.instance.getListView();
        assertTrue(AppHost.screen(list.getEmptyView()).contains("[Create a new BelvoLix ID]\n[Restore a BelvoLix ID]\n[Scan a QR code]\n"));

        AppHost.createId("erin", "123456");
        AppHost.createId("finn", "123456");
        // Idling lays out the new rows before their text and children are read.
        AppHost.idle();
        assertEquals("erin\nMy BelvoLix ID\nfinn\nMy BelvoLix ID\n", AppHost.screen(list));
        int logos = 0;
        // A row counts only if its logo exists, is shown and has a drawable, so two rows give 2.
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView logo = list.getChildAt(i).findViewById(ViewIds.cell_server_logo);
            logos += logo != null && logo.isShown() && logo.getDrawable() != null ? 1 : 0;
        }
        assertEquals(2, logos);
        // Once there are rows, the empty view is gone.
        assertEquals(View.GONE, list.getEmptyView().getVisibility());
    }
}

/*
 * Turns on edit mode and drags the first of three IDs onto the third with raw touch events, then
 * checks the new order. It then clears the two stores' singletons and relaunches, so the list is
 * read back from storage.
 */
package com.belvolix.secsignid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import app.accounts.InternalStorage;
import app.resources.ViewIds;
import app.store.ServerAccountStore;

import com.welroren.secsignid.ui.AccountListActivity;
import com.welroren.secsignid.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** In edit mode, drag the first ID onto the third; the order is stored and read back after a restart. */
@RunWith(RobolectricTestRunner.class)
public class ReorderTest {
    @Test
    public void reorder() throws Exception {
        EditHost.launchWith("rita19", "sam19", "tom19");
        AppHost.click(MainActivity.activeInstance, ViewIds.actionbar_custom_title_left);
        ListView list = AccountListActivity.instance.getListView();
        // Positions 2 and 4 are the first and third IDs below two header rows; subtracting the
        // first visible position turns them into child indexes.
        float from = middle(list.getChildAt(2 - list.getFirstVisiblePosition()));
        float to = middle(list.getChildAt(4 - list.getFirstVisiblePosition()));
        touch(list, MotionEvent.ACTION_DOWN, from);
        touch(list, MotionEvent.ACTION_MOVE, from + 10);
        touch(list, MotionEvent.ACTION_MOVE, to);
        touch(list, MotionEvent.ACTION_UP, to);
        assertEquals("sam19 tom19 rita19 /", EditHost.ids());

        // Clearing both instances makes the relaunch load from the files, so the check below
        // covers the stored order.
        ServerAccountStore.instance = null;
        InternalStorage.instance = null;
        AppHost.launch();
        String screen = AppHost.screen(AccountListActivity.instance.getListView());
        assertTrue(screen, screen.matches("(?s).*sam19.*tom19.*rita19.*"));
    }

    private static float middle(View row) {
        // For example, a row from 100 to 180 gives 140.
        return (row.getTop() + row.getBottom()) / 2f;
    }

    private static void touch(ListView list, int action, float y) {
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, list.getWidth() / 2f, y, 0));
        AppHost.idle();
    }
}

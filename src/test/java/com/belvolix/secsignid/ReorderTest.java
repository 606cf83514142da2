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

/** J19: in edit mode, drag the first ID below the third; the order is stored and comes back after a restart. */
@RunWith(RobolectricTestRunner.class)
public class ReorderTest {
    @Test
    public void reorder() throws Exception {
        AppHost.launch();
        AppHost.createId("rita19", "123456");
        AppHost.createId("sam19", "234567");
        AppHost.createId("tom19", "345678");
        AppHost.click(MainActivity.activeInstance, ViewIds.actionbar_custom_title_left);
        ListView list = AccountListActivity.instance.getListView();
        View first = list.getChildAt(2 - list.getFirstVisiblePosition());
        View third = list.getChildAt(4 - list.getFirstVisiblePosition());
        float x = list.getWidth() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, (first.getTop() + first.getBottom()) / 2f);
        touch(list, MotionEvent.ACTION_MOVE, x, (first.getTop() + first.getBottom()) / 2f + 10);
        touch(list, MotionEvent.ACTION_MOVE, x, (third.getTop() + third.getBottom()) / 2f);
        touch(list, MotionEvent.ACTION_UP, x, (third.getTop() + third.getBottom()) / 2f);
        assertEquals("sam19 tom19 rita19", EditHost.ids("accounts"));

        // a restart reads the stored accounts again
        ServerAccountStore.instance = null;
        InternalStorage.instance = null;
        AppHost.launch();
        String screen = AppHost.screen(AccountListActivity.instance.getListView());
        assertTrue(screen, screen.matches("(?s).*sam19.*tom19.*rita19.*"));
    }

    private static void touch(ListView list, int action, float x, float y) {
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        AppHost.idle();
    }
}

package com.belvolix.secsignid;

import android.app.Activity;
import android.widget.TextView;

import app.account.SignIdHistory;
import app.accounts.InternalStorage;
import app.resources.StringResources;
import app.resources.ViewIds;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * More → History lists the sign-in lines, newest first; the clear button empties the page,
 * the list and history.dat. The lines are written through SignIdHistory.add with the texts the
 * access-pass screen (AccessPassChooserController) builds after a sign-in, not by a full sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    @Test
    public void historyListsAndClears() throws Exception {
        Activity main = AppHost.launch().get();
        String date = SignIdHistory.formatDate(new Date());
        String approved = main.getString(StringResources.log_sign_in_for_1_s_at_2_s_3_s_at_4_s_was_successful,
                "history1", "alice", "Shop", date);
        String denied = main.getString(StringResources.sign_in_for_1_s_at_2_s_3_s_at_4_s_was_denied_,
                "history1", "alice", "Shop", date);
        SignIdHistory.getInstance().add(approved);
        SignIdHistory.getInstance().add(denied);

        Activity more = AppHost.tab(main, 3);
        more.findViewById(ViewIds.more_history).performClick();
        AppHost.idle();
        TextView page = more.findViewById(ViewIds.history_textview);
        assertTrue(page.isShown());
        assertTrue(page.getText().toString().startsWith(denied + "\n\n" + approved + "\n\n"));
        assertTrue(InternalStorage.readFile(-1, "history.dat").startsWith(denied + "\n" + approved + "\n"));

        main.findViewById(ViewIds.actionbar_custom_title_right).performClick();
        assertEquals("", page.getText().toString());
        assertTrue(SignIdHistory.getInstance().entries.isEmpty());
        assertEquals("", InternalStorage.readFile(-1, "history.dat"));
    }
}

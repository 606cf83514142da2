/*
 * Opens the edit screen of the second of two IDs, types a description in its editor and saves it,
 * expecting a confirmation toast. It then goes back to the list and checks that the description
 * shows under the ID's name and is stored in accounts.dat for that same account.
 */
package com.belvolix.secsignid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.resources.ViewIds;

import com.welroren.secsignid.ui.AccountListActivity;
import com.welroren.secsignid.ui.MainActivity;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Edit an ID's description; the list shows it and accounts.dat holds it. */
@RunWith(RobolectricTestRunner.class)
public class DescriptionTest {
    @Test
    public void description() throws Exception {
        EditHost.launchWith("mia14", "ned14");
        Activity edit = EditHost.edit(1);
        AppHost.click(edit, ViewIds.edit_account_description_textview);
        // Tapping the description opens its editor, whose intent next() takes.
        Activity description = AppHost.open(AppHost.next());
        AppHost.type(description, ViewIds.edit_account_description_editview, "Work laptop");
        AppHost.click(description, ViewIds.actionbar_custom_title_right);
        assertEquals("The description was saved.", ShadowToast.getTextOfLatestToast());

        // Both screens are finished before going back to the list through the main screen's left
        // title button.
        description.finish();
        edit.finish();
        AppHost.click(MainActivity.activeInstance, ViewIds.actionbar_custom_title_left);
        // The list shows the name and, on the next line, the description.
        assertTrue(AppHost.screen(AccountListActivity.instance.getListView()).contains("ned14\nWork laptop\n"));
        JSONArray accounts = new JSONArray(Files.readString(new File(edit.getFilesDir(), "accounts.dat").toPath()));
        // Index 1 in accounts.dat is the second ID, the one edited.
        assertEquals("Work laptop", accounts.getJSONObject(1).getString("accountDescription"));
    }
}

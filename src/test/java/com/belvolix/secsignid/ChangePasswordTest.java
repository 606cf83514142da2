package com.belvolix.secsignid;

import static org.junit.Assert.assertEquals;

import app.resources.ViewIds;

import com.welroren.secsignid.ui.EditAccountActivity;
import com.welroren.secsignid.ui.PasswordInputActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Change the passcode of an ID; the next edit job takes the new one and refuses the old. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {
    @Test
    public void change() throws Exception {
        EditHost.launchWith("carol10", "dave10");
        EditAccountActivity edit = EditHost.edit(1);
        EditHost.submit(EditHost.explained(edit, ViewIds.edit_account_change_pass_button), "234567");
        EditHost.submit(EditHost.awaitScreen(), "345678");
        EditHost.submit(EditHost.awaitScreen(), "345678");
        assertEquals("The passcode was changed.", ShadowToast.getTextOfLatestToast());

        // the old passcode no longer proves the key to the stand-in
        PasswordInputActivity old = EditHost.submit(EditHost.explained(edit, ViewIds.edit_account_change_pass_button), "234567");
        AppHost.await(() -> old.findViewById(ViewIds.password_input_attempts_remaining_textview).isShown());
        assertEquals(1, AppHost.server().failedAttemptsOf("dave10"));
        old.finish();
        EditHost.submit(EditHost.explained(edit, ViewIds.edit_account_change_pass_button), "345678");
        // the stand-in accepted the challenge-response, so the new-passcode step opens
        assertEquals(3, EditHost.<PasswordInputActivity>awaitScreen().mode);
    }
}

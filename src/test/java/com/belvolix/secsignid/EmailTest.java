package com.belvolix.secsignid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import app.resources.ViewIds;

import com.welroren.secsignid.ui.EditAccountActivity;
import com.welroren.secsignid.ui.EditPersonalDataActivity;

import idserver.IdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A new e-mail address, saved at the stand-in unconfirmed; the confirm notice follows, and the
 * next time the form shows the stand-in's address. The domain never resolves (.invalid), so the
 * DNS hint comes first and the user continues.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailTest {
    @Test
    public void email() throws Exception {
        IdServer server = AppHost.server();
        EditHost.launchWith("ivy13", "jack13");
        EditAccountActivity edit = EditHost.edit(1);
        EditPersonalDataActivity form = EditHost.email(edit, "234567");
        assertEquals("", EditHost.text(form, ViewIds.edit_personal_data_email_editview));
        AppHost.type(form, ViewIds.edit_personal_data_email_editview, "jack@example.invalid");
        AppHost.click(form, ViewIds.actionbar_custom_title_right);
        AppHost.click(EditHost.awaitScreen(), ViewIds.error_button2);
        Activity notice = EditHost.awaitScreen();
        assertEquals("jack@example.invalid", EditHost.text(notice, ViewIds.email_confirm_email));
        assertEquals("The email address was saved.", ShadowToast.getTextOfLatestToast());
        assertEquals("jack@example.invalid", server.emailOf("jack13"));
        assertFalse(server.isEmailConfirmed("jack13"));

        AppHost.click(notice, ViewIds.email_confirm_continue_button);
        form.finish();
        assertEquals("jack@example.invalid", EditHost.text(EditHost.email(edit, "234567"), ViewIds.edit_personal_data_email_editview));
    }
}

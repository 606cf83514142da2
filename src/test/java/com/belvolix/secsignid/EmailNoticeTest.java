package com.belvolix.secsignid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import app.accounts.InternalStorage;
import app.resources.StringResources;
import app.resources.ViewIds;

import com.welroren.secsignid.ui.AccountListActivity;
import com.welroren.secsignid.ui.ExplanationActivity;

import idserver.IdServer;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The list's notice for an ID whose e-mail the stand-in holds unconfirmed (or that has none):
 * dismiss (not shown again for that ID), refresh, resend (password → a mail at the stand-in),
 * change (→ the e-mail step of Edit ID), and refresh after confirming removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailNoticeTest {
    @Test
    public void emailNotice() throws Exception {
        IdServer server = AppHost.server();
        ActivityController<? extends Activity> main = AppHost.launch();
        AppHost.createId("mail1", "123456").finish();
        AppHost.createId("mail2", "654321").finish();
        server.setEmail("mail1", "one@example.org");
        AccountListActivity list = AccountListActivity.instance;
        View notice = list.emailNoticeView.findViewById(ViewIds.email_notice_view);
        // the app checks again 15 minutes after a new ID; that time has passed when the list shows again
        InternalStorage.getInstance().unconfirmedEmailNextUpdate = new Date(0);
        main.pause().resume();
        AppHost.await(notice::isShown);
        assertTrue(AppHost.screen(notice).contains("one@example.org for mail1."));

        AppHost.click(list, ViewIds.close_email_notice_button);
        AppHost.await(() -> AppHost.screen(notice).contains("No email address is set for mail2."));

        server.setEmail("mail2", "two@example.org");
        AppHost.click(list, ViewIds.refresh_button);
        AppHost.await(() -> AppHost.screen(notice).contains("two@example.org for mail2."));
        AppHost.click(list, ViewIds.resend_email_button);
        ManageHost.password("654321");
        ManageHost.awaitDialog(list.getString(StringResources.resendemail_result_title));
        assertEquals(2, server.confirmationMailsOf("mail2"));

        AppHost.click(list, ViewIds.change_email_button);
        AppHost.open(AppHost.next());
        ExplanationActivity step = AppHost.open(AppHost.next());
        assertEquals(3, step.nextAction);
        assertEquals("mail2", step.controller.userId);

        server.confirmEmail("mail2");
        AppHost.click(list, ViewIds.refresh_button);
        AppHost.await(() -> !notice.isShown());
    }
}

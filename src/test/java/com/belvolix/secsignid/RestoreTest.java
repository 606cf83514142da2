package com.belvolix.secsignid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import app.resources.StringResources;
import app.resources.ViewIds;
import app.store.ServerAccountStore;

import com.welroren.secsignid.ui.ErrorDialog;
import com.welroren.secsignid.ui.RestorationSettingActivity;
import com.welroren.secsignid.ui.RestoreActivity;

import idserver.IdServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Restore two IDs that are on the stand-in, one with an e-mail (the stand-in sends an e-mail
 * code) and one without (the stand-in skips that step). Each was created here and is deleted from
 * this device through the wizard's "already on this device" dialog, which leaves the app without
 * that ID, as a fresh install would be. On the way, the wizard's input checks.
 */
@RunWith(RobolectricTestRunner.class)
public class RestoreTest {
    @Test
    public void restore() throws Exception {
        IdServer server = AppHost.server();
        AppHost.launch();
        AppHost.createId("hugo", "778899");
        RestoreHost.createIdWithEmail("gina", "gina@example.org", "112233");
        String oldCode = server.restorationCodeOf("gina");

        RestoreActivity wizard = RestoreHost.restoreWizard("gina");
        Intent dialog = AppHost.awaitIntent(ErrorDialog.class);
        assertEquals(wizard.getString(StringResources.cant_restore_because_id_is_enabled, "gina"), dialog.getStringExtra("Message"));
        AppHost.click(AppHost.open(dialog), ViewIds.error_button1);
        assertNull(ServerAccountStore.getInstance().findAccount("gina", "127.0.0.1:8443", true));

        AppHost.await(() -> wizard.flipper.getDisplayedChild() == 1 && !wizard.busy);
        RestoreHost.submit(wizard, ViewIds.restoration_wizard_restoration_editview, "AAAA-BBBB-CCCC-DDDD");
        assertEquals(wizard.getString(StringResources.wrong_restoration_text), AppHost.awaitIntent(ErrorDialog.class).getStringExtra("Message"));
        RestoreHost.submit(wizard, ViewIds.restoration_wizard_restoration_editview, oldCode);
        AppHost.await(() -> wizard.flipper.getDisplayedChild() == 2 && !wizard.busy);
        RestoreHost.submit(wizard, ViewIds.restoration_wizard_restoration_mail_editview, server.emailCodeOf("gina").substring(1));
        assertEquals(wizard.getString(StringResources.invalid_restore_code_title), AppHost.awaitIntent(ErrorDialog.class).getStringExtra("Title"));
        RestoreHost.submit(wizard, ViewIds.restoration_wizard_restoration_mail_editview, server.emailCodeOf("gina"));
        Activity codeScreen = RestoreHost.passcode(wizard, "445566");
        assertEquals(List.of(0L, 1L), server.devicesOf("gina"));
        assertNotEquals(oldCode, server.restorationCodeOf("gina"));
        assertEquals(server.restorationCodeOf("gina"), ((TextView) codeScreen.findViewById(ViewIds.restore_code)).getText().toString());

        // no e-mail: the stand-in skips the e-mail code
        RestoreActivity hugo = RestoreHost.restoreWizard("hugo");
        AppHost.click(AppHost.awaitActivity(ErrorDialog.class), ViewIds.error_button1);
        AppHost.await(() -> hugo.flipper.getDisplayedChild() == 1 && !hugo.busy);
        RestoreHost.submit(hugo, ViewIds.restoration_wizard_restoration_editview, server.restorationCodeOf("hugo"));
        RestoreHost.passcode(hugo, "334455");
        assertEquals(List.of(0L, 1L), server.devicesOf("hugo"));

        // the restored ID signs in with its new key and passcode: its restoration settings show the new code
        RestorationSettingActivity settings = RestoreHost.settings(0, "445566");
        assertEquals(server.restorationCodeOf("gina"), ((TextView) settings.findViewById(ViewIds.restoration_code_textview)).getText().toString());
    }
}

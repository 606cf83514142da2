/*
 * Reads gina12's public key at index 0 from the IdServer, replaces the key pair through Edit ID,
 * and checks that the server holds a different key. It then opens change-password with the same
 * PIN, checks the next screen's mode, and checks that the server counts no failed attempts after
 * that step.
 */
package com.belvolix.secsignid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import app.resources.ViewIds;

import com.welroren.secsignid.ui.EditAccountActivity;
import com.welroren.secsignid.ui.PasswordInputActivity;

import idserver.IdServer;

import java.math.BigInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A new key pair for an ID; the stand-in takes the new public key and verifies with it next time. */
@RunWith(RobolectricTestRunner.class)
public class NewKeyPairTest {
    @Test
    public void newKeyPair() throws Exception {
        IdServer server = AppHost.server();
        EditHost.launchWith("gina12", "hank12");
        BigInteger before = server.publicKeyOf("gina12", 0);
        EditAccountActivity edit = EditHost.edit(0);
        // explained taps the button and Continue; the screen it returns has the start button.
        AppHost.click(EditHost.explained(edit, ViewIds.edit_account_new_key_pair_button), ViewIds.regenerate_kp_start_button);
        EditHost.submit(EditHost.awaitScreen(), "123456");
        // The replacement finishes later, so the toast is polled rather than read once.
        AppHost.await(() -> "The key pair was replaced.".equals(ShadowToast.getTextOfLatestToast()));
        assertNotEquals(before, server.publicKeyOf("gina12", 0));

        // The same Edit-ID screen is reused, and the PIN is unchanged by the new key pair.
        EditHost.submit(EditHost.explained(edit, ViewIds.edit_account_change_pass_button), "123456");
        assertEquals(3, EditHost.<PasswordInputActivity>awaitScreen().mode);
        assertEquals(0, server.failedAttemptsOf("gina12"));
    }
}

package com.belvolix.secsignid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.resources.ViewIds;

import com.welroren.secsignid.ui.AccessPassChooserActivity;
import com.welroren.secsignid.ui.ErrorDialog;
import com.welroren.secsignid.ui.PasswordInputActivity;

import idserver.IdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Sign-in checks: a wrong passcode is refused by the stand-in and the attempts left are shown; a wrong
 * picture asks again, a second one aborts; an ID without a pending sign-in gets the stand-in's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInChecksTest {
    @Test
    public void checks() throws Exception {
        IdServer server = AppHost.server();
        SignInHost.launchWithIds("erin13", "123456", "finn13", "123456");
        // The session id is kept so the end can check that aborting in the app left the
        // server-side sign-in untouched.
        long session = SignInHost.openSignIn(server, "erin13");
        // Index 0 is erin13, the first ID created.
        SignInHost.tapId(0);
        PasswordInputActivity password = SignInHost.passcode("111111");
        AppHost.await(() -> password.findViewById(ViewIds.password_input_attempts_remaining_textview).isShown());
        assertTrue(AppHost.screen(password.getWindow().getDecorView()).contains("Attempts remaining: 4"));
        assertEquals(1, server.failedAttemptsOf("erin13"));

        AppHost.type(password, ViewIds.password_input_editview, "123456");
        AccessPassChooserActivity chooser = AppHost.awaitActivity(AccessPassChooserActivity.class);
        int real = SignInHost.real();
        // Adding 1 modulo 4 always gives a slot other than the real one; with real = 3 it wraps to
        // slot 0.
        SignInHost.choose(chooser, (real + 1) % 4);
        assertEquals("Wrong access pass\nTap the access pass the website shows to complete your sign-in. Please try again.\n[OK]\n", dialog());
        // Adding 2 modulo 4 differs from both the real slot and the first wrong pick; with real =
        // 3 this is slot 1.
        SignInHost.choose(chooser, (real + 2) % 4);
        assertEquals("Wrong access pass\nThe sign-in was aborted because a wrong access pass was selected.\n[OK]\n", dialog());
        assertTrue(chooser.isFinishing());
        assertEquals(IdServer.SignInState.PENDING, server.signInState(session));

        SignInHost.tapId(1);
        SignInHost.passcode("123456");
        assertEquals("No sign-in pending\nThere is no access pass for this BelvoLix ID.\n[OK]\n", dialog());
        String history = SignInHost.history();
        // (?s) lets .* cross line breaks. The history is newest first, so the finn13 line must
        // come before the erin13 denial.
        assertTrue(history, history.matches("(?s)No sign-in pending for finn13 at 127.0.0.1 .*Access to erin13 on .* denied, 4 attempts remaining.*"));
    }

    /**
     * Waits for the error dialog and returns all of its text: title, message and the button in
     * brackets.
     */
    private static String dialog() throws Exception {
        Activity dialog = AppHost.awaitActivity(ErrorDialog.class);
        return AppHost.screen(dialog.getWindow().getDecorView());
    }
}

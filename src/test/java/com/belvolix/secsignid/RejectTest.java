/*
 * Opens a pending sign-in for the only stored ID, enters its passcode, goes to the access-pass
 * screen's help page and rejects the sign-in there. It then checks the toast, the server's DENIED
 * state and the history entry.
 */
package com.belvolix.secsignid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.resources.ViewIds;

import com.welroren.secsignid.ui.AccessPassChooserActivity;

import idserver.IdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Reject a pending sign-in from the access-pass screen's help page. */
@RunWith(RobolectricTestRunner.class)
public class RejectTest {
    @Test
    public void reject() throws Exception {
        IdServer server = AppHost.server();
        SignInHost.launchWithIds("gwen13", "123456");
        long session = SignInHost.openSignIn(server, "gwen13");
        AccessPassChooserActivity chooser = SignInHost.signIn(0, "123456");
        SignInHost.clickText(chooser, "Cannot find your access pass?");
        // The reject button is waited for rather than clicked at once, as it becomes shown some
        // time after the help text is clicked.
        AppHost.await(() -> chooser.findViewById(ViewIds.access_pass_button_reject).isShown());
        AppHost.click(chooser, ViewIds.access_pass_button_reject);
        AppHost.await(chooser::isFinishing);
        assertEquals("The sign-in was rejected.", ShadowToast.getTextOfLatestToast());
        assertEquals(IdServer.SignInState.DENIED, server.signInState(session));
        String history = SignInHost.history();
        assertTrue(history, history.startsWith("Sign-in of gwen13 as https://shop.example/login at Shop on "));
        assertTrue(history, history.contains(" was denied."));
    }
}

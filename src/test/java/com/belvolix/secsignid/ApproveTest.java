/*
 * Launches with two IDs, approves a pending sign-in of the second one by passcode and the real
 * access-pass image, then a sign-in of the first one that has no access pass, approved with Allow.
 * Both approvals must leave a success toast, an accepted state at the server and a history entry.
 * The second ID's sign-in is approved first, yet the history check expects the first ID's entry
 * before it, so the history lists newest first.
 */
package com.belvolix.secsignid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import app.resources.ViewIds;

import com.welroren.secsignid.ui.AccessPassChooserActivity;

import idserver.IdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Approve pending sign-ins of two IDs by tapping the ID and typing its passcode, then choosing
 * the real access pass, or, for a sign-in without access pass, tapping Allow.
 */
@RunWith(RobolectricTestRunner.class)
public class ApproveTest {
    @Test
    public void approve() throws Exception {
        IdServer server = AppHost.server();
        SignInHost.launchWithIds("carol13", "123456", "dave13", "654321");
        // Index 1 is the second ID in the list, the one launched second.
        approve(server, "dave13", 1, "654321");

        // The false argument asks for a sign-in without an access pass, which is why the chooser
        // below has no pass slots.
        long session = SignInHost.openSignIn(server, "carol13", false);
        AccessPassChooserActivity chooser = SignInHost.signIn(0, "123456");
        // A null first slot shows that no access-pass images are on screen, leaving Allow as the
        // only choice.
        assertNull(chooser.findViewById(SignInHost.PASSES[0]));
        AppHost.click(chooser, ViewIds.access_pass_allow_button);
        // The server's reply comes on a background thread, so the test idles the main looper until
        // the chooser finishes.
        AppHost.await(chooser::isFinishing);
        assertEquals("Signed in successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals(IdServer.SignInState.ACCEPTED, server.signInState(session));

        String history = SignInHost.history();
        // (?s) lets .* run across line breaks, so each entry may sit on any line, as long as the
        // first ID's entry comes before the second's.
        assertTrue(history, history.matches("(?s).*Sign-in of carol13 as https://shop.example/login at Shop on .* was successful.*Sign-in of dave13 .* was successful.*"));
    }

    private static void approve(IdServer server, String user, int index, String passcode) throws Exception {
        long session = SignInHost.openSignIn(server, user);
        AccessPassChooserActivity chooser = SignInHost.signIn(index, passcode);
        // the stand-in's access pass is in the real slot, the decoys in the others
        for (int slot = 0; slot < 4; slot++) {
            int pixel = ((BitmapDrawable) ((ImageView) chooser.findViewById(SignInHost.PASSES[slot])).getDrawable()).getBitmap().getPixel(0, 0);
            assertEquals(slot == SignInHost.real(), pixel == SignInHost.PASS);
        }
        SignInHost.choose(chooser, SignInHost.real());
        AppHost.await(chooser::isFinishing);
        assertEquals("Signed in successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals(IdServer.SignInState.ACCEPTED, server.signInState(session));
    }
}

package com.belvolix.secsignid;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.welroren.secsignid.ui.MainActivity;

import idserver.IdServer;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Back in the app with a sign-in pending for a stored ID, the check by the device's auth token
 * (held by the ID created last) finds it, also for the other ID, and opens the sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PendingCheckTest {
    @Test
    public void check() throws Exception {
        IdServer server = AppHost.server();
        ActivityController<? extends Activity> main = SignInHost.launchWithIds("jade13", "123456", "kent13", "654321");
        main.pause().stop();
        long session = SignInHost.openSignIn(server, "jade13");
        // the app checks at most once in 20 s; the user comes back after that
        AppHost.await(() -> new Date().getTime() - MainActivity.pendingSession.lastCheckTime.getTime() > 20000);
        main.restart().resume();
        SignInHost.passcode("123456");
        SignInHost.approve();
        assertEquals(IdServer.SignInState.ACCEPTED, server.signInState(session));
    }
}

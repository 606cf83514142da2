package com.belvolix.secsignid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welroren.secsignid.ui.PasswordInputActivity;

import idserver.IdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** An authenticate link with the pending sign-in's session id signs in without the picture choice. */
@RunWith(RobolectricTestRunner.class)
public class AuthLinkTest {
    @Test
    public void link() throws Exception {
        IdServer server = AppHost.server();
        SignInHost.launchWithIds("lena13", "123456");
        long session = SignInHost.openSignIn(server, "lena13");
        AppHost.follow("com.example.authid://authenticate?secsignid=Lena13&authsessionid=" + session + "&returnurl=https%3A%2F%2Fshop.example%2F");
        PasswordInputActivity password = SignInHost.passcode("123456");
        assertTrue(AppHost.screen(password.getWindow().getDecorView()).startsWith("Sign-in at shop.example\n"));
        // no picture choice: the app confirms the link's sign-in right away
        AppHost.await(() -> "Signed in successfully.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(IdServer.SignInState.ACCEPTED, server.signInState(session));
    }
}

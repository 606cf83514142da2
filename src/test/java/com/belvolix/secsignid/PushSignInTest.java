package com.belvolix.secsignid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.welroren.secsignid.ui.AccountListActivity;

import idserver.IdServer;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * A login push while the ID list is on screen starts the sign-in by itself; a transaction push
 * while the app is in the background posts a notification whose tap starts it; a push for an
 * unknown ID does nothing visible.
 */
@RunWith(RobolectricTestRunner.class)
public class PushSignInTest {
    @Test
    public void push() throws Exception {
        IdServer server = AppHost.server();
        ActivityController<? extends Activity> main = SignInHost.launchWithIds("hana13", "123456", "ivan13", "654321");
        ShadowNotificationManager notifications = shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class));

        long login = SignInHost.openSignIn(server, "ivan13");
        SignInHost.push("1", "ivan13");
        SignInHost.passcode("654321");
        SignInHost.approve();
        assertEquals(IdServer.SignInState.ACCEPTED, server.signInState(login));

        while (AppHost.next() != null) {
            // older starts (the system's permission request) are not this push's
        }
        SignInHost.push("1", "nobody13");
        assertEquals(0, notifications.size());
        assertNull(AppHost.next());

        main.pause().stop();
        long transaction = SignInHost.openSignIn(server, "hana13");
        SignInHost.push("3", "hana13");
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("belvolix_default", notification.getChannelId());
        assertEquals("Pay 10 EUR at Shop", notification.extras.getString(Notification.EXTRA_TEXT));
        // the tap: the system brings MainActivity back with the notification's intent
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        AppHost.await(() -> new Date().getTime() - AccountListActivity.instance.lockUntil.getTime() > 3000);
        main.newIntent(tap).restart().resume();
        AppHost.idle();
        SignInHost.passcode("123456");
        SignInHost.approve();
        assertEquals(IdServer.SignInState.ACCEPTED, server.signInState(transaction));
        assertEquals(0, notifications.size());
    }
}

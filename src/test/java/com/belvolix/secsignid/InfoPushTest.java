package com.belvolix.secsignid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An info push (type 4) for a known ID shows the "Information" dialog with its text while the
 * list is on screen, and otherwise a notification that opens the app with that dialog; a push for
 * an unknown ID shows nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoPushTest {
    @Test
    public void infoPush() throws Exception {
        ActivityController<? extends Activity> main = AppHost.launch();
        AppHost.createId("info1", "123456").finish();
        ManageHost.push(Map.of("type", "4", "userID", "info1", "hostport", "127.0.0.1:8443", "infoText", "Maintenance tonight"));
        assertEquals("Maintenance tonight", ManageHost.awaitDialog("Information").getStringExtra("Message"));

        main.pause();
        ManageHost.push(Map.of("type", "4", "userID", "nobody", "hostport", "127.0.0.1:8443", "infoText", "Not for you"));
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        assertEquals(0, shadowOf(notifications).size());

        ManageHost.push(Map.of("type", "4", "userID", "info1", "hostport", "127.0.0.1:8443", "infoText", "New terms"));
        Notification notification = shadowOf(notifications).getNotification(0);
        assertEquals("New terms", shadowOf(notification).getContentText());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        main.newIntent(tap).resume();
        AppHost.idle();
        assertEquals("New terms", ManageHost.awaitDialog("Information").getStringExtra("Message"));
    }
}

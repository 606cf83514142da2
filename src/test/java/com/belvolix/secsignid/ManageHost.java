package com.belvolix.secsignid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.resources.ViewIds;

import com.welroren.secsignid.ui.DevicesOfIdActivity;

import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Host helpers for the ID-management jobs: started screens, the password step, pushes. */
final class ManageHost {
    private ManageHost() {
    }

    /** Waits for the app to start an activity (a server reply may come first) and starts it. */
    static <T extends Activity> T awaitOpen() throws Exception {
        return AppHost.open(AppHost.awaitNext());
    }

    /** Types the passcode into the password screen the app started; at its full length the screen submits it. */
    static void password(String passcode) throws Exception {
        AppHost.type(AppHost.open(AppHost.next()), ViewIds.password_input_editview, passcode);
    }

    /** From the devices explanation the app started: continue, password, the devices screen with its list loaded. */
    static DevicesOfIdActivity devices(String passcode) throws Exception {
        AppHost.click(AppHost.open(AppHost.next()), ViewIds.explanation_continue_button);
        password(passcode);
        DevicesOfIdActivity devices = awaitOpen();
        // the system gives the new window focus, which loads the list
        devices.onWindowFocusChanged(true);
        AppHost.await(() -> devices.deviceTable.getChildCount() > 0);
        return devices;
    }

    /** Waits for the app to show its dialog (the ErrorDialog screen) with this title; returns its intent. */
    static Intent awaitDialog(String title) throws Exception {
        AppHost.await(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && title.equals(next.getStringExtra("Title"));
        });
        return AppHost.next();
    }

    /** The push service delivers a message with these data to the app's messaging service. */
    static void push(Map<String, String> data) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyFirebaseMessagingService.class);
        data.forEach(intent::putExtra);
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        AppHost.idle();
    }
}

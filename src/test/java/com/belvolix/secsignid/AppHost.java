package com.belvolix.secsignid;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import idserver.IdServer;

import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the start, shared by Start and the tests: the identity-server stand-in on
 * 127.0.0.1, the JVM's trust in its certificate, and the manifest's launcher activity created by
 * Robolectric (which has already created the Application from the manifest).
 */
public final class AppHost {
    private static IdServer server;

    private AppHost() {
    }

    /** Starts the identity-server stand-in on its default port, once per JVM. */
    public static synchronized IdServer server() throws Exception {
        if (server == null) {
            server = new IdServer().start();
            IdServer.trustServerCertificate();
        }
        return server;
    }

    /** Starts the launcher activity that the manifest names, as a launcher would. */
    public static ActivityController<? extends Activity> launch() throws Exception {
        server();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, intent).setup();
        idle();
        return controller;
    }

    /** Taps the launcher's tab at index, as a user would, and returns the activity it shows. */
    public static Activity tab(Activity main, int index) {
        ((TabActivity) main).getTabWidget().getChildAt(index).performClick();
        idle();
        return ((TabActivity) main).getLocalActivityManager().getCurrentActivity();
    }

    /** The first view in the activity's content whose text is text, e.g. a button without an id. */
    public static View withText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.findViewById(android.R.id.content).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visible texts and buttons of a view tree, one a line, buttons in brackets. */
    public static String screen(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                boolean button = view instanceof android.widget.Button;
                out.append(button ? "[" : "").append(text).append(button ? "]" : "").append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}

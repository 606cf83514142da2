package com.belvolix.secsignid;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.biometrics.BiometricManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.resources.ViewIds;

import com.welroren.secsignid.ui.CreateBelvoLixIdActivity;
import com.welroren.secsignid.ui.MainActivity;

import idserver.IdServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBiometricManager;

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

    /** The activity the app started last (Robolectric keeps them newest first), taken off the list; or null. */
    public static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Hands an app link to the activity the manifest routes it to, as a browser would. */
    public static Activity follow(String link) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo;
        return open(intent.setClassName(target.packageName, target.name));
    }

    /** Starts the activity an intent names, as the system would. */
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Waits for the app to start an activity (or show a dialog) (a server reply may come first); returns its intent. */
    public static Intent awaitNext() throws Exception {
        await(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && next.getComponent() != null;
        });
        return next();
    }

    /** Waits for the app to start an activity of the given class (the latest one started); returns its intent. */
    public static Intent awaitIntent(Class<? extends Activity> type) throws Exception {
        await(() -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName());
        });
        return next();
    }

    /** Waits for the app to start an activity of the given class (the latest one started) and starts it. */
    public static <T extends Activity> T awaitActivity(Class<T> type) throws Exception {
        return open(awaitIntent(type));
    }

    /** Clicks a view of an activity and runs what is due. */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Runs the main looper until the condition holds (replies come on background threads), for up to 20 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException, IOException {
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; the app's log ends:\n" + log(3000));
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Types a text into an EditText of an activity. */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The device has no biometrics, so the wizards ask for a passcode. */
    public static void noBiometrics() {
        ShadowBiometricManager biometrics = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class));
        biometrics.setCanAuthenticate(false);
    }

    /** Creates an ID from the ID list's "+" (Create), with a passcode; returns the restore-code screen. */
    public static Activity createId(String name, String passcode) throws Exception {
        noBiometrics();
        return createIdIn(createWizard(), name, passcode);
    }

    /** Opens the create wizard from the ID list tab's "+" and its first choice (Create). */
    public static CreateBelvoLixIdActivity createWizard() throws Exception {
        click(MainActivity.activeInstance, ViewIds.actionbar_custom_title_right);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        return open(next());
    }

    /** Goes through the create wizard's name and passcode pages; returns the restore-code screen. */
    public static Activity createIdIn(CreateBelvoLixIdActivity wizard, String name, String passcode) throws Exception {
        type(wizard, ViewIds.create_wizard_usershortname_editview, name);
        click(wizard, ViewIds.actionbar_custom_title_right);
        return passcode(wizard, passcode);
    }

    /** Waits for the create wizard's passcode page, types the passcode twice; returns the restore-code screen. */
    public static Activity passcode(CreateBelvoLixIdActivity wizard, String passcode) throws Exception {
        await(() -> wizard.flipper.getDisplayedChild() == 1 && !wizard.busy);
        type(wizard, ViewIds.create_wizard_password_editview1, passcode);
        type(wizard, ViewIds.create_wizard_password_editview2, passcode);
        click(wizard, ViewIds.actionbar_custom_title_right);
        await(wizard::isFinishing);
        return open(next());
    }

    /** The last characters of the app's log (files/client.log). */
    public static String log(int chars) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "client.log");
        String log = file.exists() ? Files.readString(file.toPath()) : "";
        return log.substring(Math.max(0, log.length() - chars));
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

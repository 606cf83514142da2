package com.belvolix.secsignid;


import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.identity.AccessPassChooserController;
import app.resources.ViewIds;

import com.welroren.secsignid.ui.AccessPassChooserActivity;
import com.welroren.secsignid.ui.AccountListActivity;
import com.welroren.secsignid.ui.PasswordInputActivity;

import idserver.IdServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Host helpers for the sign-in tests: the relying party, the push sender, taps on the sign-in screens. */
final class SignInHost {
    /** The access pass the relying party shows (red); the decoys are green, blue and yellow. */
    static final int PASS = 0xffff0000;

    /** The four access-pass pictures of the chooser, in slot order. */
    static final int[] PASSES = {ViewIds.access_pass_1_overlay_imageview, ViewIds.access_pass_2_overlay_imageview,
            ViewIds.access_pass_3_overlay_imageview, ViewIds.access_pass_4_overlay_imageview};

    private SignInHost() {
    }

    /** Starts the app and creates the IDs (name, passcode, name, passcode, ...) through its UI; returns the launcher's controller. */
    static ActivityController<? extends Activity> launchWithIds(String... namesAndPasscodes) throws Exception {
        ActivityController<? extends Activity> main = AppHost.launch();
        for (int i = 0; i < namesAndPasscodes.length; i += 2) {
            AppHost.createId(namesAndPasscodes[i], namesAndPasscodes[i + 1]).finish();
        }
        return main;
    }

    /** Opens a pending sign-in for the ID at the stand-in, as a web service would; returns its session id. */
    static long openSignIn(IdServer server, String userId) throws IOException {
        return openSignIn(server, userId, true);
    }

    /** The same; without access pass it asks for a confirmation (the app shows Allow / Reject). */
    static long openSignIn(IdServer server, String userId, boolean showAccessPass) throws IOException {
        return server.openSignIn(userId, "Shop", "https://shop.example/login", showAccessPass, !showAccessPass,
                png(PASS), png(0xff00ff00), png(0xff0000ff), png(0xffffff00));
    }

    private static byte[] png(int argb) throws IOException {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 64; i++) {
            image.setRGB(i % 8, i / 8, argb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The push service delivers a push (type 1 login, 3 transaction) for an ID on the stand-in. */
    static void push(String type, String userId) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setClass(RuntimeEnvironment.getApplication(), MyFirebaseMessagingService.class)
                .putExtra("type", type).putExtra("userID", userId).putExtra("server", "Shop").putExtra("hostport", "127.0.0.1:8443")
                .putExtra("transactionMsg", "Pay 10 EUR at Shop");
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        AppHost.idle();
    }

    /** Taps the list row of the ID at index (the list has two header rows). */
    static void tapId(int index) {
        AccountListActivity.instance.getListView().performItemClick(null, index + 2, 0);
        AppHost.idle();
    }


    /** Taps the ID at index, types its passcode and waits for the access-pass chooser; returns it started. */
    static AccessPassChooserActivity signIn(int index, String passcode) throws Exception {
        tapId(index);
        passcode(passcode);
        return AppHost.awaitActivity(AccessPassChooserActivity.class);
    }

    /** The app's sign-in history file, newest line first. */
    static String history() throws IOException {
        return Files.readString(new File(RuntimeEnvironment.getApplication().getFilesDir(), "history.dat").toPath());
    }

    /** Types the passcode into the passcode screen the app started; returns that screen. */
    static PasswordInputActivity passcode(String passcode) throws Exception {
        PasswordInputActivity screen = AppHost.awaitActivity(PasswordInputActivity.class);
        AppHost.type(screen, ViewIds.password_input_editview, passcode);
        return screen;
    }

    /** Chooses the picture in the chooser's slot (0-3) and returns the chooser. */
    static AccessPassChooserActivity choose(AccessPassChooserActivity chooser, int slot) {
        AppHost.click(chooser, PASSES[slot]);
        return chooser;
    }

    /** Clicks the button of an activity that shows the text. */
    static void clickText(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
        AppHost.idle();
    }

    /** Chooses the real access pass on the chooser the app started and waits for the app to close it. */
    static void approve() throws Exception {
        AccessPassChooserActivity chooser = choose(AppHost.awaitActivity(AccessPassChooserActivity.class), real());
        AppHost.await(chooser::isFinishing);
    }

    /** The slot of the real access pass. */
    static int real() {
        return AccessPassChooserController.instance.accessPassIndex;
    }
}

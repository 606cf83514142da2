package com.belvolix.secsignid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.widget.EditText;

import app.accounts.InternalStorage;
import app.resources.ViewIds;
import app.store.ServerAccountStore;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.welroren.secsignid.ui.CreateBelvoLixIdActivity;
import com.welroren.secsignid.ui.MainActivity;

import idserver.IdServer;

import java.security.MessageDigest;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J29: a new push token reaches the server of every stored ID; when the app starts with a new
 * installation ID, MainActivity sends each ID's new device hash. Two IDs are made through the
 * create wizard first (with a passcode: the host here has no biometrics).
 */
@RunWith(RobolectricTestRunner.class)
public class PushTokenTest {
    private static final String[] IDS = {"pushtoken1", "pushtoken2"};

    @Test
    public void tokenAndDeviceHashReachTheServer() throws Exception {
        ((ShadowBiometricManager) Shadow.extract(RuntimeEnvironment.getApplication()
                .getSystemService(BiometricManager.class))).setCanAuthenticate(false);
        Activity main = AppHost.launch().get();
        IdServer server = AppHost.server();
        for (String id : IDS) {
            createId(main, server, id);
        }

        Intent newToken = new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "push-token-2");
        Robolectric.buildService(MyFirebaseMessagingService.class, newToken).create().startCommand(0, 1);
        for (String id : IDS) {
            waitFor(() -> Arrays.equals("push-token-2".getBytes(), server.pushTokenOf(id, 0)));
        }
        assertEquals("push-token-2", new JSONObject(InternalStorage.readFile(-1, "misc.dat")).getString("registrationID"));

        // The app starts again (its stores reload from the files) with a misc.dat that has lost
        // its installation ID, so the stored IDs' device ID differs from the new one.
        JSONObject misc = new JSONObject(InternalStorage.readFile(-1, "misc.dat"));
        String oldDeviceId = (String) misc.remove("UUID");
        InternalStorage.writeFile(misc.toString(), "misc.dat");
        InternalStorage.instance = null;
        ServerAccountStore.instance = null;
        Robolectric.buildActivity(MainActivity.class).setup();
        String newDeviceId = ServerAccountStore.getInstallationId();
        byte[] newHash = MessageDigest.getInstance("SHA-256").digest(newDeviceId.getBytes());
        for (String id : IDS) {
            waitFor(() -> Arrays.equals(newHash, server.deviceHashOf(id, 0)));
        }
        waitFor(() -> !InternalStorage.readFile(-1, "accounts.dat").contains(oldDeviceId));
        assertTrue(InternalStorage.readFile(-1, "accounts.dat").contains(newDeviceId));
        assertEquals("push-token-2", new String(server.pushTokenOf(IDS[1], 0)));
    }

    /** The action bar's add button, the chooser's create entry, then the wizard's two pages. */
    private static void createId(Activity main, IdServer server, String name) throws Exception {
        main.findViewById(ViewIds.actionbar_custom_title_right).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        CreateBelvoLixIdActivity create = Robolectric.buildActivity(CreateBelvoLixIdActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) create.findViewById(ViewIds.create_wizard_usershortname_editview)).setText(name);
        create.findViewById(ViewIds.actionbar_custom_title_right).performClick();
        waitFor(() -> create.flipper.getDisplayedChild() == 1);
        ((EditText) create.findViewById(ViewIds.create_wizard_password_editview1)).setText("123456");
        ((EditText) create.findViewById(ViewIds.create_wizard_password_editview2)).setText("123456");
        create.findViewById(ViewIds.actionbar_custom_title_right).performClick();
        waitFor(() -> server.hasIdentity(name) && InternalStorage.readFile(-1, "accounts.dat").contains("\"" + name + "\""));
    }

    /** Runs the main looper (and its clock) until done, up to about 25 s. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}

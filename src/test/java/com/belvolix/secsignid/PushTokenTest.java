package com.belvolix.secsignid;

import android.content.Intent;

import app.accounts.InternalStorage;
import app.store.ServerAccountStore;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.welroren.secsignid.ui.MainActivity;

import idserver.IdServer;

import java.security.MessageDigest;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A new push token reaches the server of every stored ID; when the app starts with a new
 * installation ID, MainActivity sends each ID's new device hash. Two IDs are made through the
 * create wizard first (with a passcode: the host here has no biometrics).
 */
@RunWith(RobolectricTestRunner.class)
public class PushTokenTest {
    private static final String[] IDS = {"pushtoken1", "pushtoken2"};

    @Test
    public void tokenAndDeviceHashReachTheServer() throws Exception {
        AppHost.launch();
        IdServer server = AppHost.server();
        for (String id : IDS) {
            AppHost.createId(id, "123456").finish();
        }

        Intent newToken = new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "push-token-2");
        Robolectric.buildService(MyFirebaseMessagingService.class, newToken).create().startCommand(0, 1);
        for (String id : IDS) {
            AppHost.await(() -> Arrays.equals("push-token-2".getBytes(), server.pushTokenOf(id, 0)));
        }
        assertEquals("push-token-2", new JSONObject(InternalStorage.readFile(-1, "misc.dat")).getString("registrationID"));

        // The app starts again (its stores reload from the files) with a misc.dat that has lost
        // its installation ID, so the stored IDs' device ID differs from the new one.
        JSONObject misc = new JSONObject(InternalStorage.readFile(-1, "misc.dat"));
        String oldDeviceId = (String) misc.remove("UUID");
        // Its first auth token has lost the device index; the tokens after it still load.
        JSONArray tokens = new JSONArray("[{\"server\": \"127.0.0.2:8443\"}]");
        tokens.put(misc.getJSONArray("AuthToken").get(0));
        misc.put("AuthToken", tokens);
        InternalStorage.writeFile(misc.toString(), "misc.dat");
        InternalStorage.instance = null;
        ServerAccountStore.instance = null;
        Robolectric.buildActivity(MainActivity.class).setup();
        String newDeviceId = ServerAccountStore.getInstallationId();
        byte[] newHash = MessageDigest.getInstance("SHA-256").digest(newDeviceId.getBytes());
        for (String id : IDS) {
            AppHost.await(() -> Arrays.equals(newHash, server.deviceHashOf(id, 0)));
        }
        AppHost.await(() -> !InternalStorage.readFile(-1, "accounts.dat").contains(oldDeviceId));
        assertTrue(InternalStorage.readFile(-1, "accounts.dat").contains(newDeviceId));
        assertEquals("push-token-2", new String(server.pushTokenOf(IDS[1], 0)));
        assertNotNull(InternalStorage.getInstance().getAuthToken(tokens.getJSONObject(1).getString("server")));
    }
}

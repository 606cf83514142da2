/*
 * Creates an ID from the empty list's Create button on the default server, then a second ID from
 * the More tab on a second server started by the test, reached through its host and port.
 * Afterwards it checks that each server holds only its own ID. It also checks that accounts.dat
 * records both IDs with their ports, and that the first ID's stored key matches the public key the
 * default server registered.
 */
package com.belvolix.secsignid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Base64;
import android.widget.TextView;

import app.resources.ViewIds;
import app.store.ServerAccountStore;

import com.welroren.secsignid.ui.AccountListActivity;
import com.welroren.secsignid.ui.CreateBelvoLixIdActivity;
import com.welroren.secsignid.ui.MainActivity;

import idserver.IdServer;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Create an ID from the empty list's Create button on the default server, then one on an
 * "other server" typed as 127.0.0.1:port (More tab).
 */
@RunWith(RobolectricTestRunner.class)
public class CreateIdTest {
    @Test
    public void create() throws Exception {
        IdServer server = AppHost.server();
        AppHost.launch();
        AppHost.noBiometrics();
        // AccountListActivity.instance is the list tab shown after launch; with no IDs it offers
        // the Create button.
        AppHost.click(AccountListActivity.instance, ViewIds.empty_account_create1);
        Activity codeScreen = AppHost.createIdIn(AppHost.open(AppHost.next()), "alice", "123456");
        // The restore-code screen must show exactly the code the server issued for this ID.
        assertEquals(server.restorationCodeOf("alice"), ((TextView) codeScreen.findViewById(ViewIds.restore_code)).getText().toString());

        // The second server's port is read back with getPort for the wizard's other-server field
        // and the file check.
        IdServer other = new IdServer(0).start();
        MainActivity main = MainActivity.activeInstance;
        // Tab 3 is the More tab, which holds the new-identity button.
        main.getTabHost().getTabWidget().getChildTabViewAt(3).performClick();
        AppHost.click(main.getLocalActivityManager().getCurrentActivity(), ViewIds.more_newidentity_button);
        CreateBelvoLixIdActivity wizard = AppHost.open(AppHost.next());
        AppHost.type(wizard, ViewIds.create_wizard_otherserver_editview, "127.0.0.1:" + other.getPort());
        AppHost.click(wizard, ViewIds.actionbar_custom_title_right);
        // After the server entry is checked, the wizard is back on page 0, the name page, and no
        // longer busy; typing earlier would race the check.
        AppHost.await(() -> wizard.flipper.getDisplayedChild() == 0 && !wizard.busy);
        AppHost.createIdIn(wizard, "bob", "654321");
        assertTrue(other.hasIdentity("bob"));
        assertFalse(server.hasIdentity("bob"));

        // the app's files hold both IDs with their servers, and alice's key is the one the stand-in registered
        File files = main.getFilesDir();
        // accounts.dat is a JSON array in creation order, so index 0 is the first ID and index 1
        // the second.
        JSONArray accounts = new JSONArray(Files.readString(new File(files, "accounts.dat").toPath()));
        // The first ID uses the default server, on port 8443.
        assertEquals("alice 8443", accounts.getJSONObject(0).getString("userID") + " " + accounts.getJSONObject(0).getInt("portnumber"));
        assertEquals("bob " + other.getPort(), accounts.getJSONObject(1).getString("userID") + " " + accounts.getJSONObject(1).getInt("portnumber"));
        String keyName = ServerAccountStore.getInstance().getAccountAt(0).getPrivateKeyName();
        // keys.dat maps each key name to Base64 bytes; the first 256 bytes, read as an unsigned
        // big-endian number, must equal the key the server registered.
        byte[] key = Base64.decode(new JSONObject(Files.readString(new File(files, "keys.dat").toPath())).getString(keyName), Base64.DEFAULT);
        assertEquals(server.publicKeyOf("alice", 0), new BigInteger(1, Arrays.copyOf(key, 256)));
        // Only the second server is stopped; the default server stays up for the rest of the JVM.
        other.stop();
    }
}

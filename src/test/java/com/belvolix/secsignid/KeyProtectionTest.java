/*
 * Takes uma11 through three key-protection changes from its Edit-ID screen. It keeps the account
 * object from the first screen and reads it after each change to see what the app saved. It
 * reopens Edit ID with EditHost.edit before each change so the radio buttons reflect the current
 * state.
 */
package com.belvolix.secsignid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import app.account.MobileAuthAccount;
import app.resources.ViewIds;

import com.welroren.secsignid.ui.EditAccountActivity;
import com.welroren.secsignid.ui.PasswordInputActivity;

import idserver.IdServer;

import java.security.KeyStore;
import java.security.interfaces.RSAPublicKey;

import keystore.AndroidKeyStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Key protection. Without biometrics the fingerprint option is off; PIN -> password
 * re-encrypts locally; password -> fingerprint puts a new key pair into the device's key store
 * after the biometric prompt; fingerprint -> PIN makes a new key pair under a new PIN.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyProtectionTest {
    @Test
    public void keyProtection() throws Exception {
        IdServer server = AppHost.server();
        AndroidKeyStoreProvider.install();
        EditHost.launchWith("uma11", "vic11");
        EditAccountActivity edit = EditHost.edit(0);
        MobileAuthAccount uma = edit.account;
        // EditHost.biometrics has not run yet, so the fingerprint option is disabled.
        assertFalse(edit.findViewById(ViewIds.radio_keyprotection_fingerprint).isEnabled());

        // The old PIN 123456 comes first, then the new password is entered twice.
        EditHost.submit(EditHost.explained(edit, ViewIds.radio_keyprotection_password), "123456");
        EditHost.submit(EditHost.awaitScreen(), "secret11");
        EditHost.submit(EditHost.awaitScreen(), "secret11");
        assertFalse(uma.hasPinLength());

        // Biometrics are turned on, and Edit ID is reopened so the fingerprint option can be used.
        EditHost.biometrics();
        edit = EditHost.edit(0);
        assertTrue(((RadioButton) edit.findViewById(ViewIds.radio_keyprotection_password)).isChecked());
        AppHost.click(edit, ViewIds.radio_keyprotection_fingerprint);
        AppHost.click(EditHost.awaitScreen(), ViewIds.error_button2);
        AppHost.click(EditHost.awaitScreen(), ViewIds.explanation_continue_button);
        // Each awaitScreen opens one started screen; the unused results move the flow forward so
        // the next call finds the following screen.
        EditHost.awaitScreen();
        EditHost.submit(EditHost.awaitScreen(), "secret11");
        EditHost.awaitScreen();
        EditHost.answerPrompt();
        AppHost.await(() -> "The key pair was replaced.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(uma.savedInKeyStore);
        KeyStore store = KeyStore.getInstance("AndroidKeyStore");
        store.load(null);
        // The certificate's RSA modulus under the account's key name must match the IdServer's key
        // at index 0.
        RSAPublicKey key = (RSAPublicKey) store.getCertificate(uma.getPrivateKeyName()).getPublicKey();
        assertEquals(key.getModulus(), server.publicKeyOf("uma11", 0));

        edit = EditHost.edit(0);
        assertTrue(((RadioButton) edit.findViewById(ViewIds.radio_keyprotection_fingerprint)).isChecked());
        EditHost.explained(edit, ViewIds.radio_keyprotection_pin);
        EditHost.awaitScreen();
        // The biometric prompt comes before the new PIN because the current key lives in the key
        // store.
        EditHost.answerPrompt();
        EditHost.submit(EditHost.awaitScreen(), "654321");
        EditHost.submit(EditHost.awaitScreen(), "654321");
        // Polls, because the flag clears only after the new key pair is in place.
        AppHost.await(() -> !uma.savedInKeyStore);
        // 6 is the length of the new PIN 654321.
        assertEquals(6, uma.pinLength);
        EditHost.submit(EditHost.explained(edit, ViewIds.edit_account_change_pass_button), "654321");
        // The new PIN opens the change-password flow, and the next screen's mode is 3.
        assertEquals(3, EditHost.<PasswordInputActivity>awaitScreen().mode);
    }
}

/*
 * Collects a password or numeric code from the user and passes it to whichever controller launched
 * this screen. When the intent says the key is saved in the Android key store, it starts a
 * separate authentication activity instead and continues once that activity returns a result. The
 * intent extra "change or enter pass" becomes mode, and both onCreate and verifyPassword switch on
 * it: onCreate picks the title, prompt and hint, and verifyPassword picks the follow-up action.
 * Controllers are reached through their static instance fields, and this activity exposes itself
 * the same way. Two-step flows, such as entering a new value and then confirming it, finish this
 * activity and launch a new one with the next mode number.
 */
package com.welroren.secsignid.ui;

import app.ui.handlers.PasswordTextWatcher;
import app.ui.handlers.AllowedCharsFilter;
import app.ui.handlers.EditorActionListener;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.EnumNames;

import app.log.AppUtils;

import app.ui.IntSelectionListener;

import app.resources.ViewIds;
import app.resources.LayoutIds;
import app.resources.StringResources;

import app.identity.AccessPassChooserController;
import app.identity.AccountActionController;
import app.identity.DevicesOfIdController;
import app.identity.EditAccountController;
import app.identity.IdentityAccessController;
import app.identity.PersonalDataController;
import app.identity.RegenerateKeypairController;
import app.identity.RegenerateKeypairTask;
import app.identity.RestoreIdentityAssistant;
import app.identity.SessionListController;

import app.account.MobileAuthAccount;

import app.net.SignIdApi;

import app.server.PrivateKey2;

import app.errors.KeyChainUtil;

import app.accounts.InternalStorage;

import app.store.ServerAccountStore;

import app.codes.ErrorCodes;

import app.requests.ApiRequest;

import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Implements IntSelectionListener so action bar buttons can be routed to onSelect, where index 1
 * runs verification and index 2 cancels.
 */
public class PasswordInputActivity extends Activity implements IntSelectionListener {
    /**
     * Taken from the "change or enter pass" extra in onCreate, or -1 when that extra is missing.
     * No case in verifyPassword matches -1, so for that value only the progress view and animation
     * appear.
     */
    public int mode;
    /**
     * Set only on the path where the key is not in the key store. The value "code" is kept as is,
     * and any other value is replaced with the localized word string. Later checks against "code"
     * decide whether input must be digits only and which messages are shown.
     */
    public String codeOrWord;
    /**
     * Guards most modes in verifyPassword so a second tap does not start a second request. It is
     * set to true on the first verification, cleared in onResume, and cleared again in mode 10
     * when the input is invalid.
     */
    public boolean inProgress = false;
    /**
     * Set in onCreate to the activity created most recently. verifyPassword calls
     * instance.finish() and instance.findViewById through it rather than through this.
     */
    public static PasswordInputActivity instance;
    /**
     * Read from the "password length" extra, 0 when absent. Callers pass the length of an earlier
     * entry; for example, mode 4 is launched with pendingServer.length().
     */
    public int passwordLength = 0;

    /**
     * Reads the minimum and maximum lengths from string resources through
     * MainActivity.activeInstance, which must be non-null. A maximum of 0 means there is no upper
     * limit, so only the too-short message is built. Example: with min 6 and max 0, a code gets
     * create_wizard_too_short_code formatted with 6; with min 6 and max 8 it gets the
     * too-short-or-too-long text formatted with 6 and 8.
     */
    public static String getLengthErrorMessage(boolean isCode) {
        // Integer.parseInt throws NumberFormatException if the resource text is not a plain
        // integer.
        final int minLength = Integer.parseInt(MainActivity.activeInstance.getString(
                StringResources.secsignid_prop_password_minimum_length));
        final int maxLength = Integer.parseInt(MainActivity.activeInstance.getString(
                StringResources.secsignid_prop_password_maximum_length));

        // The zero check here must match isValidPassword, which also skips the upper bound when
        // the maximum is not positive.
        if (maxLength == 0) {
            if (isCode) {
                return MainActivity.activeInstance.getString(StringResources.create_wizard_too_short_code, minLength);
            } else {
                return MainActivity.activeInstance.getString(StringResources.create_wizard_too_short_word, minLength);
            }
        } else {
            if (isCode) {
                return MainActivity.activeInstance.getString(StringResources.create_wizard_too_short_or_too_long_code,
                        minLength, maxLength);
            } else {
                return MainActivity.activeInstance.getString(StringResources.create_wizard_too_short_or_too_long_word,
                        minLength, maxLength);
            }
        }
    }

    /**
     * Checks length bounds first and then the characters, returning false at the first failure.
     * The password must be non-null, because length() is called on it directly. Example: with min
     * 4 and max 0, "12a4" as a code passes the length test but fails on 'a', while "1234" passes.
     */
    public final boolean isValidPassword(final String password, boolean isCode) {
        final int minLength = Integer.parseInt(getString(StringResources.secsignid_prop_password_minimum_length));
        // A minimum of 0 or less turns the lower bound off.
        if (minLength > 0)
            if (password.length() < minLength)
                return false;

        // A maximum of 0 or less turns the upper bound off, the same rule getLengthErrorMessage
        // uses to choose its message.
        final int maxLength = Integer.parseInt(getString(StringResources.secsignid_prop_password_maximum_length));
        if (maxLength > 0)
            if (password.length() > maxLength)
                return false;

        // Character.isDigit also accepts non-ASCII digits. For typed input, the filter set in
        // onCreate already limits the field to 0 through 9.
        if (isCode) {
            for (final char ch : password.toCharArray())
                if (!Character.isDigit(ch))
                    return false;
        } else {
            // Accepts only code points 0x20 through 0x7e, printable ASCII including space. This
            // matches the character set given to AllowedCharsFilter in onCreate. Example:
            // "pässword" fails on 'ä'.
            for (final char ch : password.toCharArray())
                if (ch < 0x20 || ch > 0x7e)
                    return false;
        }

        return true;
    }

    /**
     * Index 1 runs the same path as the keyboard's editor action, and index 2 cancels. Any other
     * index is logged and ignored.
     */
    @Override
    public final void onSelect(int which) {
        EnumNames.logNumber(which, "clicked Button ", " in PasswordInputActivity", "ActionBar");
        switch (which) {
            case 1:
                verifyPassword();
                break;
            case 2:
                AppUtils.hideKeyboard(this);
                // On cancel in mode 6, the RegenerateKeypairActivity behind this screen is closed
                // as well, so that flow is dropped entirely.
                finish();
                if (mode == 6) {
                    RegenerateKeypairActivity.instance.finish();
                }
                break;
        }
    }

    /**
     * Reads the typed text and, when an alias is supplied and the field is empty, swaps in a value
     * decrypted with an Android key store key. It then starts the progress animation and
     * dispatches on mode to the controller that launched this screen. A failed decryption leaves
     * password null, and the mode branches pass that null on, for example to loadPrivateKey.
     */
    public final void verifyPassword() {
        AppUtils.hideKeyboard(this);
        // The verifying layout is shown before any work starts. Branches that reject the input
        // hide it again and clear the field.
        findViewById(ViewIds.password_input_verify_layout).setVisibility(View.VISIBLE);
        String password = ((EditText) findViewById(ViewIds.password_input_editview)).getText().toString();

        // The "pinInKeyStore" extra holds a key store alias, which also names the encrypted PIN in
        // InternalStorage.
        String intentPIN = this.getIntent().getStringExtra("pinInKeyStore");
        if (intentPIN != null) {
            // Decryption runs only when the field is empty. A typed value takes precedence over
            // the stored one, and on the key store path the field is hidden, so it stays empty.
            if (password.equals("")) {
                AppUtils.logError("KeyChain", "Loading Password (" + intentPIN+")");
                try {
                    // The AndroidKeyStore provider needs load(null) before its entries can be
                    // read.
                    KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
                    ks.load(null);
                    // A missing alias gives a null password rather than an exception, so the mode
                    // branches still run.
                    if (!ks.containsAlias(intentPIN)) {
                        AppUtils.logWarning("KeyChain", "Password for alias "+intentPIN+" does not exist.");
                        password = null;
                    } else {
                        // loadPin must return exactly two arrays: the ciphertext first and the GCM
                        // IV second. Any other shape is logged and gives a null password.
                        byte[][] data = InternalStorage.getInstance().loadPin(intentPIN);
                        if (data == null || data.length != 2) {
                            AppUtils.logWarning("KeyChain", "Loading the encrypted PIN from InternalStorage failed: " + Arrays.deepToString(data));
                            password = null;
                        } else {
                            byte[] encrypted = data[0];
                            byte[] iv = data[1];

                            // Unwrap the password
                            KeyStore.SecretKeyEntry entry = (KeyStore.SecretKeyEntry) ks.getEntry(intentPIN, null);
                            // If the alias holds an entry that is not a secret key, the cast
                            // throws ClassCastException, which the catch below turns into a null
                            // password.
                            SecretKey key = entry.getSecretKey();
                            final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                            // Uses AES-GCM with a 128-bit tag and the IV saved alongside the
                            // ciphertext. doFinal checks the tag and throws AEADBadTagException if
                            // the key or the data does not match.
                            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, iv));
                            byte[] decodedPasswordBytes = cipher.doFinal(encrypted);
                            // The decrypted bytes are decoded as UTF-8 to rebuild the PIN string.
                            String decodedPassword = new String(decodedPasswordBytes, StandardCharsets.UTF_8);
                            password = decodedPassword;
                        }
                    }
                } catch (final Exception e) {
                    // Any failure in loading, casting or decrypting ends here, and the mode switch
                    // then runs with password null.
                    AppUtils.logWarning("KeyChain", "Exception while loading password in keychain: "+e);
                    password = null;
                }
            }
        }

        ((AnimationDrawable) ((ImageView) findViewById(ViewIds.password_input_progress_animation))
                .getBackground()).start();
        // Each case hands the value to a different controller. Modes 3 and 10 validate the format
        // of a new value, modes 4 and 11 compare a repeated entry, and the other modes use the
        // value to unlock the stored private key.
        switch (mode) {
            // password for main settings screen
            case 1:
                if (!inProgress) {
                    inProgress = true;
                    final AccessPassChooserController mainSettingsActivity = AccessPassChooserController.instance;
                    if (mainSettingsActivity != null) {
                        PrivateKey2 assumedPrivateKey = null;
                        // For identities not saved in the key store, the private key is decrypted
                        // with the entered value, and a null result means it was wrong. Key store
                        // identities skip this step and keep assumedPrivateKey null.
                        if (!mainSettingsActivity.identity.savedInKeyStore) {
                            assumedPrivateKey = mainSettingsActivity.identity
                                    .loadPrivateKey(password);
                            mainSettingsActivity.privateKey = assumedPrivateKey;
                            // pendingPassword is kept only when ErrorCodes.getErrorCategory of the
                            // identity's keyEncryptionFormat is not 3.
                            if (!mainSettingsActivity.identity.savedInKeyStore &&
                                    ErrorCodes.getErrorCategory(mainSettingsActivity.identity
                                            .keyEncryptionFormat) != 3) {
                                mainSettingsActivity.pendingPassword = password;
                            }
                        }
                        // The request goes ahead when a key was decrypted or when the key lives in
                        // the key store, in which case task.privateKey stays null.
                        if (assumedPrivateKey != null || mainSettingsActivity.identity.savedInKeyStore) {
                            // A new task is built for each verification. currentTask 10 and phase
                            // 2 are set before sendMessage so the reply is handled in that state.
                            mainSettingsActivity.api = mainSettingsActivity
                                    .createTask();
                            mainSettingsActivity.api.privateKey = assumedPrivateKey;
                            final MobileAuthAccount account = mainSettingsActivity.identity;
                            mainSettingsActivity.api.currentTask = 10;
                            mainSettingsActivity.api.phase = 2;
                            mainSettingsActivity.api.sendMessage(
                                    new ApiRequest(28, account.userId, account.keyId, account.deviceIndex));
                        } else {
                            // Wrong-password path: shows an error dialog, hides the progress view
                            // and clears the field so the user can type again.
                            AppUtils.logError("AuthenticationAccessPassChooser", "verifyPassword assumedPrivateKey == null");
                            AppUtils.showErrorDialog(MainActivity.activeInstance.getString(
                                    StringResources.error),
                                    MainActivity.activeInstance.getString(
                                            StringResources.wrong_password));
                            instance.findViewById(ViewIds.password_input_verify_layout).setVisibility(View.INVISIBLE);
                            ((EditText) instance.findViewById(ViewIds.password_input_editview)).setText("");
                        }
                    }
                }
                break;
            // verify old password
            case 2:
                // Mode 2 checks the old value by decrypting the stored key with it.
                // EditAccountController.instance is used without a null check, so it must exist.
                if (!inProgress) {
                    inProgress = true;
                    final EditAccountController editAccountActivity = EditAccountController.instance;
                    // The old value is stored in pendingName so that mode 4 can decrypt the key
                    // again before re-encrypting it with the new value.
                    editAccountActivity.pendingName = password;
                    final PrivateKey2 assumedPrivateKey = editAccountActivity.identity
                            .loadPrivateKey(password);
                    editAccountActivity.privateKey = assumedPrivateKey;
                    // Only a successful decryption sends the identity request, and the decrypted
                    // key is attached to the task.
                    if (assumedPrivateKey != null) {
                        final SignIdApi task = editAccountActivity.createTask();
                        task.privateKey = assumedPrivateKey;
                        task.sendIdentityRequest(editAccountActivity.identity);
                    } else {
                        AppUtils.logError("EditAccountController", "verifyOldPassword assumedPrivateKey == null");
                        AppUtils.showErrorDialog(MainActivity.activeInstance.getString(
                                StringResources.error),
                                MainActivity.activeInstance.getString(
                                        StringResources.wrong_password));
                        instance.findViewById(ViewIds.password_input_verify_layout).setVisibility(View.INVISIBLE);
                        ((EditText) instance.findViewById(ViewIds.password_input_editview)).setText("");
                    }
                }
                break;
            // verify new password
            case 3:
                // Mode 3 only checks the format of the new value, against the length and character
                // rules, and has no inProgress guard. Example: with a minimum of 6, the code
                // "12345" fails and the length message is shown in place of the generic invalid
                // text.
                if (isValidPassword(password, codeOrWord.equals("code"))) {
                    final EditAccountController editAccountActivity = EditAccountController.instance;
                    // The new value is kept in pendingServer until mode 4 compares the repeated
                    // entry against it.
                    editAccountActivity.pendingServer = password;
                    instance.finish();
                    // Launches the confirmation step, mode 4, passing the new value's length,
                    // which the next screen stores as passwordLength.
                    editAccountActivity.launchPasswordInput(
                            4,
                            editAccountActivity.confirmed,
                            editAccountActivity.identity.userId,
                            editAccountActivity.pendingServer.length(),
                            false,
                            null);
                } else {
                    ((EditText) findViewById(ViewIds.password_input_editview)).setText("");
                    findViewById(ViewIds.password_input_verify_layout).setVisibility(View.INVISIBLE);
                    (findViewById(ViewIds.password_input_pass_invalid)).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(ViewIds.password_input_pass_invalid))
                            .setText(getLengthErrorMessage(codeOrWord.equals("code")));
                }
                break;
            // enter password again
            case 4:
                // Mode 4 compares the repeated entry with pendingServer. On a match it re-encrypts
                // the private key under the new value and saves it; on a mismatch it restarts from
                // mode 3.
                if (!inProgress) {
                    inProgress = true;
                    final EditAccountController editAccountActivity = EditAccountController.instance;
                    if (editAccountActivity.pendingServer.equals(password)) {
                        instance.finish();
                        // The key must be decrypted with the old value in pendingName before
                        // deletePrivateKey runs, because after that call no stored copy remains to
                        // decrypt.
                        PrivateKey2 privateKey = editAccountActivity.identity
                                .loadPrivateKey(editAccountActivity.pendingName);
                        editAccountActivity.identity.deletePrivateKey();
                        editAccountActivity.identity
                                .encryptPrivateKey(privateKey, editAccountActivity.pendingServer);

                        if (editAccountActivity.confirmed) {
                            // When confirmed is set, pinLength records the new value's length;
                            // otherwise it is reset to 0. Example: a confirmed new code "123456"
                            // gives pinLength 6.
                            editAccountActivity.identity.pinLength = editAccountActivity.pendingServer.length();
                        } else {
                            editAccountActivity.identity.pinLength = 0;
                        }

                        // Persists every account so the re-encrypted key and the new pinLength are
                        // kept.
                        ServerAccountStore.getInstance().saveAll();

                        final Button passwordButton = (Button) EditAccountActivity.current
                                .findViewById(ViewIds.edit_account_change_pass_button);
                        // The edit screen's button label uses the literal "code" when
                        // hasPinLength() is true and the localized word otherwise.
                        passwordButton.setText(EditAccountActivity.current
                                .getString(StringResources
                                                .title_activity_password_input2,
                                        (!editAccountActivity.identity.hasPinLength()) ?
                                                EditAccountActivity.current.getString(StringResources.password_input_word) :
                                                "code"));
                        Toast.makeText(MainActivity.activeInstance,
                                StringResources.edit_account_pass_successfully_changed,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // On a mismatch the flow returns to mode 3 with length 0 and the flag true
                        // instead of false, so the user enters the new value again.
                        instance.finish();
                        editAccountActivity.launchPasswordInput(
                                3,
                                editAccountActivity.confirmed,
                                editAccountActivity.identity.userId,
                                0,
                                true, null);
                    }
                }
                break;
            case 5:
                // Mode 5 decrypts the key only for identities not saved in the key store and then
                // calls requestIdInfo even if decryption returned null, leaving that case to the
                // controller.
                if (!inProgress) {
                    inProgress = true;
                    final PersonalDataController personalDataActivity = PersonalDataController.instance;
                    if (personalDataActivity != null) {
                        if (!personalDataActivity.identity.savedInKeyStore) {
                            personalDataActivity.privateKey = personalDataActivity.identity.loadPrivateKey(password);
                        }
                        personalDataActivity.requestIdInfo();
                    }
                }
                break;

            case 6:
                // Mode 6 unlocks the current key before a new key pair is generated. An empty or
                // null value is taken to mean the current key is held in the key store.
                if (!inProgress) {
                    inProgress = true;

                    final RegenerateKeypairController regenerateKeypairActivity = RegenerateKeypairController.instance;
                    if (regenerateKeypairActivity != null) {

                        PrivateKey2 oldPrivateKey = null;

                        // A null password arrives here when key store decryption above failed, and
                        // it is treated the same as an empty one.
                        if (password == null || password.equals("")) {
                            AppUtils.logError("RegeneratedKeyPairController", "Current Key is saved in KeyChain");
                        } else {
                            oldPrivateKey = regenerateKeypairActivity.identity.loadPrivateKey(password);
                            AppUtils.logError("RegeneratedKeyPairController", "Current Key is SafeKey protected");
                            if (regenerateKeypairActivity.identity.pinEncryptedByKeyStore) {
                                AppUtils.logError("RegeneratedKeyPairController", "PIN for SafeKey is saved in KeyChain");
                            }
                        }

                        // The entered value and the old key are stored on the controller before
                        // either branch below reads them.
                        regenerateKeypairActivity.pin = password;
                        regenerateKeypairActivity.privateKey = oldPrivateKey;

                        // If any of passwordBug, keyChainBug or keyChainFailed is set, the new key
                        // needs a different protection, so a mode 10 screen is opened to collect
                        // it.
                        if (regenerateKeypairActivity.passwordBug || regenerateKeypairActivity.keyChainBug || regenerateKeypairActivity.keyChainFailed) {
                            AppUtils.logError("RegeneratedKeyPairController", "Changing protection mode and starting PasswordInput for new key auth");
                            instance.finish();
                            IdentityAccessController.startPasswordInput(10,
                                    regenerateKeypairActivity.identity.userId, regenerateKeypairActivity.keyChainBug, regenerateKeypairActivity.keyChainFailed);
                        } else {
                            // In this branch, with no decrypted key and no key store copy, api is
                            // cleared and nothing is sent.
                            if((oldPrivateKey == null) && !regenerateKeypairActivity.identity.savedInKeyStore) {
                                AppUtils.logWarning("RegeneratedKeyPairController", "There was an unexpected error when verifying password. assumedPrivateKey:" + oldPrivateKey + " isSavedInKeyStore:" + regenerateKeypairActivity.identity.savedInKeyStore);
                                regenerateKeypairActivity.api = null;
                            } else {
                                // same protection mode: send the new public key to the server
                                AppUtils.logError("RegeneratedKeyPairController", "Using the same protection mode, no need to start a second auth with PasswordInput, sending public key to server");
                                // For key store identities, a new RSA pair is created under the
                                // alternate private key name and its public key bytes are kept for
                                // sendRegeneratedPublicKey.
                                if (regenerateKeypairActivity.identity.savedInKeyStore) {
                                    regenerateKeypairActivity.publicKeyBytes = KeyChainUtil.createRsaKeyPair(regenerateKeypairActivity.identity.getAlternatePrivateKeyName());
                                }
                                // When the old PIN was encrypted through the key store, the
                                // controller is told that the PIN is saved there too.
                                if(regenerateKeypairActivity.identity.pinEncryptedByKeyStore) {
                                    regenerateKeypairActivity.pinSavedInKeyChain = true;
                                }
                                regenerateKeypairActivity.sendRegeneratedPublicKey();
                            }
                        }
                    }
                }
                break;
            // Modes 7, 8 and 9 follow one pattern: decrypt the key if it is not in the key store,
            // create a task, store it on the controller and send the identity request with the
            // controller's current privateKey. For key store identities that field is left as it
            // was.
            case 7:
                if (!inProgress) {
                    inProgress = true;
                    final RestoreIdentityAssistant restoreIdentityActivity = RestoreIdentityAssistant.instance;
                    if (restoreIdentityActivity != null) {
                        if (!restoreIdentityActivity.identity.savedInKeyStore) {
                            restoreIdentityActivity.privateKey = restoreIdentityActivity.identity.loadPrivateKey(password);
                        }
                        SignIdApi task = restoreIdentityActivity.createTask();
                        restoreIdentityActivity.api = task;
                        task.privateKey = restoreIdentityActivity.privateKey;
                        task.sendIdentityRequest(restoreIdentityActivity.identity);
                    }
                }
                break;
            // Same steps as mode 7, applied to DevicesOfIdController.instance.
            case 8:
                if (!inProgress) {
                    inProgress = true;
                    final DevicesOfIdController devicesOfIdActivity = DevicesOfIdController.instance;
                    if (devicesOfIdActivity != null) {
                        if (!devicesOfIdActivity.identity.savedInKeyStore) {
                            devicesOfIdActivity.privateKey = devicesOfIdActivity.identity.loadPrivateKey(password);
                        }
                        SignIdApi task = devicesOfIdActivity.createTask();
                        devicesOfIdActivity.api = task;
                        task.privateKey = devicesOfIdActivity.privateKey;
                        task.sendIdentityRequest(devicesOfIdActivity.identity);
                    }
                }
                break;
            // Same steps as mode 7, applied to SessionListController.instance.
            case 9:
                if (!inProgress) {
                    inProgress = true;
                    final SessionListController sessionListActivity = SessionListController.instance;
                    if (sessionListActivity != null) {
                        if (!sessionListActivity.identity.savedInKeyStore) {
                            sessionListActivity.privateKey = sessionListActivity.identity.loadPrivateKey(password);
                        }
                        SignIdApi task = sessionListActivity.createTask();
                        sessionListActivity.api = task;
                        task.privateKey = sessionListActivity.privateKey;
                        task.sendIdentityRequest(sessionListActivity.identity);
                    }
                }
                break;
            case 10:
                // Mode 10 takes the value that will protect the regenerated key. The
                // "savedInKeyStore" extra skips the format check, so on that path an empty field
                // is accepted.
                if (!inProgress) {
                    inProgress = true;
                    if (this.getIntent().getBooleanExtra("savedInKeyStore", false) || isValidPassword(password, codeOrWord.equals("code"))) {
                        final RegenerateKeypairController regenerateKeypairActivity = RegenerateKeypairController.instance;
                        if (regenerateKeypairActivity != null) {
                            AppUtils.logError("RegeneratedKeyPairController", "Entered new pass");
                            // enteredPin is what mode 11 compares the repeated entry against.
                            regenerateKeypairActivity.enteredPin = password;
                            instance.finish();

                            if(regenerateKeypairActivity.passwordBug || regenerateKeypairActivity.keyChainBug) {
                                // starting another PasswordInput activity for new key protection mode auth
                                IdentityAccessController.startPasswordInput(11,
                                        regenerateKeypairActivity.identity.userId,
                                        regenerateKeypairActivity.keyChainBug,
                                        regenerateKeypairActivity.keyChainFailed);
                            } else {
                                (new RegenerateKeypairTask(regenerateKeypairActivity, 0))
                                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
                            }
                        }
                    } else {
                        // inProgress is cleared so the user can correct the value and submit again
                        // on this same screen.
                        inProgress = false;
                        ((EditText) findViewById(ViewIds.password_input_editview)).setText("");
                        findViewById(ViewIds.password_input_verify_layout).setVisibility(View.INVISIBLE);
                        (findViewById(ViewIds.password_input_pass_invalid)).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(ViewIds.password_input_pass_invalid))
                                .setText(getLengthErrorMessage(codeOrWord.equals("code")));
                    }
                }
                break;
            case 11:
                // Mode 11 confirms the new value. It needs enteredPin to have been set by mode 10,
                // since equals is called on it.
                if (!inProgress) {
                    inProgress = true;
                    final RegenerateKeypairController regenerateKeypairActivity = RegenerateKeypairController.instance;
                    if (regenerateKeypairActivity != null) {
                        AppUtils.logError("RegeneratedKeyPairController", "Reentered new pass");
                        if (regenerateKeypairActivity.enteredPin.equals(password)) {
                            instance.finish();
                            // A match sends the regenerated public key; a mismatch restarts mode
                            // 10 with the same bug flags.
                            regenerateKeypairActivity.sendRegeneratedPublicKey();
                        } else {
                            instance.finish();
                            IdentityAccessController.startPasswordInput(10, regenerateKeypairActivity.identity.userId, regenerateKeypairActivity.keyChainBug, regenerateKeypairActivity.keyChainFailed);
                        }
                    }
                }
                break;

            case 12:
                // Mode 12 needs AccountListActivity.instance. Its requestHelper is created on
                // first use with argument 1 and then reused on later calls.
                if (!inProgress) {
                    inProgress = true;
                    final AccountListActivity accountListActivity = AccountListActivity.instance;
                    if (accountListActivity.requestHelper == null) {
                        accountListActivity.requestHelper = new AccountActionController(1);
                    }
                    AccountActionController helper = accountListActivity.requestHelper;
                    if (!helper.identity.savedInKeyStore) {
                        helper.privateKey = helper.identity.loadPrivateKey(password);
                    }
                    SignIdApi task = helper.createTask();
                    helper.api = task;
                    final MobileAuthAccount account = helper.identity;
                    // currentTask 29 with phase 2 and request type 65 choose the server action;
                    // the log line below describes it.
                    task.currentTask = 29;
                    task.phase = 2;
                    AppUtils.logDebug("BelvoLixIDApi", String.format("Resending Confirmation Email for '%s' on '%s:%d'...",
                            account.userId, task.host, task.port));
                    task.sendMessage(new ApiRequest(65, account.userId, account.keyId, account.deviceIndex));
                }
                break;

            case 13:
                // Mode 13 creates AccountActionController.instance with argument 0 if it does not
                // exist yet, then sends request type 70 with currentTask 32.
                if (!inProgress) {
                    inProgress = true;
                    if (AccountActionController.instance == null) {
                        AccountActionController.instance = new AccountActionController(0);
                    }
                    AccountActionController helper = AccountActionController.instance;
                    if (helper != null) {
                        if (helper == null) {
                            AccountActionController.instance = new AccountActionController(0);
                        }
                        helper = AccountActionController.instance;
                        if (!helper.identity.savedInKeyStore) {
                            PrivateKey2 assumedPrivateKey = helper.identity.loadPrivateKey(password);
                            helper.privateKey = assumedPrivateKey;
                        }
                        SignIdApi task = helper.createTask();
                        helper.api = task;
                        final MobileAuthAccount account = helper.identity;
                        task.currentTask = 32;
                        task.phase = 2;
                        AppUtils.logDebug("BelvoLixIDApi", String.format("Deleting BelvoLix ID for '%s' on '%s:%d'...",
                                account.userId, task.host, task.port));
                        task.sendMessage(new ApiRequest(70, account.userId, account.keyId, account.deviceIndex));
                    }
                }
                break;
        }
    }

    /**
     * Handles the result of the authentication activity started in onCreate with request code 1 or
     * 3. On RESULT_OK it runs verifyPassword, which decrypts the stored PIN when the hidden field
     * is empty and a "pinInKeyStore" alias is given. On any other result it shows the "Error"
     * extra, or a default message, and closes this screen.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                AppUtils.logError("PasswordInputActivity", "Auth OK");
                verifyPassword();
            } else {
                // The returned intent may be null, for example when the activity was cancelled
                // without data, so the error text defaults to null.
                String error = null;
                if (data != null) {
                    error = data.getStringExtra("Error");
                }
                AppUtils.logError("PasswordInputActivity", "Auth Not OK: " + error + " resultCode: " + resultCode);
                AppUtils.showErrorDialog(getString(StringResources.fingerprint_activity_failed),
                        (error == null) ? getString(StringResources.fingerprint_activity_failed_error_msg) : error);
                finish();

                // finish parent activity as well
                if (mode == 6) {
                    RegenerateKeypairActivity.instance.finish();
                }
                // make sure parent RegenerateKeypairActivity is finished
                if((RegenerateKeypairActivity.instance != null) && RegenerateKeypairActivity.instance.getIntent().getBooleanExtra("pinpass2f", false)) {
                    RegenerateKeypairActivity.instance.finish();
                }
            }
        } else if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                AppUtils.logError("PasswordInputActivity", "Auth OK");
                verifyPassword();
            } else {
                String error = null;
                if (data != null) {
                    error = data.getStringExtra("Error");
                }
                AppUtils.logError("PasswordInputActivity", "Auth Not OK: " + error + " resultCode: " + resultCode);
                AppUtils.showErrorDialog(getString(StringResources.fingerprint_activity_failed),
                        (error == null) ? getString(StringResources.fingerprint_activity_failed_error_msg) : error);
                finish();

                // finish parent activity as well
                if (mode == 6) {
                    RegenerateKeypairActivity.instance.finish();
                }
                // make sure parent RegenerateKeypairActivity is finished
                if((RegenerateKeypairActivity.instance != null) && RegenerateKeypairActivity.instance.getIntent().getBooleanExtra("pinpass2f", false)) {
                    RegenerateKeypairActivity.instance.finish();
                }
            }
        } else if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                AppUtils.logError("PasswordInputActivity", "Auth OK");
                verifyPassword();
            } else {
                String error = null;
                if (data != null) {
                    error = data.getStringExtra("Error");
                }
                AppUtils.logError("PasswordInputActivity", "Auth Not OK: " + error + " resultCode: " + resultCode);
                AppUtils.showErrorDialog(getString(StringResources.fingerprint_activity_failed),
                        (error == null) ? getString(StringResources.fingerprint_activity_failed_error_msg) : error);
                finish();

                // finish parent activity as well
                if (mode == 6) {
                    RegenerateKeypairActivity.instance.finish();
                }
                // make sure parent RegenerateKeypairActivity is finished
                if((RegenerateKeypairActivity.instance != null) && RegenerateKeypairActivity.instance.getIntent().getBooleanExtra("pinpass2f", false)) {
                    RegenerateKeypairActivity.instance.finish();
                }
            }
        }
    }

    /**
     * Sets up the screen in one of two ways. Key store identities get a hidden input and an
     * authentication activity; all others get a filtered input field with a prompt that depends on
     * the mode.
     */
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activity_password_input);

        // Sets up the action bar; this activity is passed in as the listener that receives button
        // selections in onSelect.
        KeyChainUtil.setupActionBar(this, this, 2, StringResources.title_activity_password_title, 1);

        ((EditText) findViewById(ViewIds.password_input_editview)).setGravity(Gravity.CENTER);
        // The 40dp margin is converted to pixels. At a density of 2.0, for example, that gives
        // 80px on the sides and 40px above and below.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final float margin_dp = 40.0F;
        int margin = AppUtils.dpToPx(margin_dp, this);
        params.setMargins(margin, margin / 2, margin, margin / 2);
        ((TextView) findViewById(ViewIds.password_input_textview)).setLayoutParams(params);
        ((TextView) findViewById(ViewIds.password_input_textview)).setGravity(Gravity.CENTER);
        ((TextView) findViewById(ViewIds.password_input_textview)).setTypeface(AppUtils.getRegularTypeface(this));
        ((TextView) findViewById(ViewIds.mobile_login_url)).setTypeface(AppUtils.getRegularTypeface(this));

        ((TextView) findViewById(ViewIds.password_input_verifying_pass)).setTypeface(AppUtils.getRegularTypeface(this));
        ((TextView) findViewById(ViewIds.password_input_pass_no_match)).setTypeface(AppUtils.getRegularTypeface(this));
        ((TextView) findViewById(ViewIds.password_input_pass_invalid)).setTypeface(AppUtils.getRegularTypeface(this));
        ((TextView) findViewById(ViewIds.password_input_access_denied)).setTypeface(AppUtils.getRegularTypeface(this));
        // The digit-mode text watcher is added on both paths, before the key store check below.
        String codeOrWordExtra = getIntent().getStringExtra("Code or Word");
        if (codeOrWordExtra != null) {
            if (codeOrWordExtra.equals("code")) {
                EditText editText = (EditText) findViewById(ViewIds.password_input_editview);
                editText.addTextChangedListener(new PasswordTextWatcher(editText, 1));
            }
        }

        // instance is published before the authentication activity is started, so verifyPassword
        // can use it once the result comes back.
        instance = this;

        AppUtils.logError("PasswordInputActivity", "onCreate");

        // mode must be known before the key store branch, because onActivityResult and
        // verifyPassword both read it.
        mode = getIntent().getIntExtra("change or enter pass", -1);

       	// On the key store path, the input field and prompt are hidden and codeOrWord stays null,
       	// so the value comes from key store decryption in verifyPassword.
       	if (getIntent().getBooleanExtra("savedInKeyStore", false)) {
       	    findViewById(ViewIds.password_input_editview).setVisibility(View.GONE);
       	    findViewById(ViewIds.password_input_textview).setVisibility(View.GONE);
       	    setTitle(getString(StringResources.fingerprint_title_text));
       	    ((TextView)findViewById(ViewIds.password_input_verifying_pass)).setText(getString(StringResources.fingerprint_activity_title));
       	    Intent getFps = new Intent(this, GetFingerprintActivity.class);
       	    Intent getBiometricsIntent = new Intent(this, GetBiometricsActivity.class);
       	    Intent upcomingUserAuthenticationNotice = new Intent(this, UpcomingUserAuthenticationNoticeActivity.class);
       	    upcomingUserAuthenticationNotice.putExtra("text", this.getString(StringResources.upcoming_user_authentication_text_auth));

            // On Android P (API 28) and later, GetBiometricsActivity runs with request code 3; on
            // earlier versions GetFingerprintActivity runs with request code 1. onActivityResult
            // handles both codes the same way.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                startActivityForResult(getBiometricsIntent, 3);
            } else {
                startActivityForResult(getFps, 1);
            }
        } else {

         	// The "Code or Word" extra must be present on this path, because equals is called on
         	// it directly.
         	this.codeOrWord = getIntent().getStringExtra("Code or Word");
           	EditText editTextView = (EditText) findViewById(ViewIds.password_input_editview);

           	if (codeOrWord.equals("code")) {
           		// Digit-only filter, number keyboard and masked display for codes, matching the
           		// digit check in isValidPassword.
           		InputFilter [] filters = new InputFilter [] {new AllowedCharsFilter("0123456789")};
           		editTextView.setFilters(filters);
           		editTextView.setInputType(InputType.TYPE_CLASS_NUMBER);
           		editTextView.setTransformationMethod(PasswordTransformationMethod.getInstance());
           	} else {
           		// Allows printable ASCII from space to '~', the same 0x20 through 0x7e range that
           		// isValidPassword checks.
           		InputFilter [] filters = new InputFilter [] {new AllowedCharsFilter(" !\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}~")};
           		editTextView.setFilters(filters);
           		editTextView.setInputType(InputType.TYPE_CLASS_TEXT |
           		InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
           		editTextView.setTransformationMethod(PasswordTransformationMethod.getInstance());

           		// From here on codeOrWord holds the localized word, which is used in titles, hints
           		// and messages.
           		codeOrWord = getString(StringResources.password_input_word);
           	}

           	String user = getIntent().getStringExtra("userID");

            // Set by callers that relaunch the screen after a failed confirmation, to show the
            // no-match message at once.
            if (getIntent().getBooleanExtra("pass did not match", false)) {
                findViewById(ViewIds.password_input_pass_no_match).setVisibility(View.VISIBLE);
                int noMatchRes = codeOrWord.equals("code") ? StringResources.passcodes_did_not_match :
                        StringResources.passwords_did_not_match;
                ((TextView) findViewById(ViewIds.password_input_pass_no_match))
                        .setText(getString(noMatchRes));
            }

            // Sets the default invalid-input text. Modes 3 and 10 replace it with the length
            // message when they reject a value.
            int invalidMsgRes = codeOrWord.equals("code") ? StringResources.invalid_passcode_try_again :
                    StringResources.invalid_password_try_again;
            ((TextView) findViewById(ViewIds.password_input_pass_invalid))
                    .setText(getString(invalidMsgRes));

            // Unlocking modes share one prompt naming the user, mode 2 asks for the old value,
            // modes 3 and 10 ask for a new one, and modes 4 and 11 ask for it again. Any other
            // mode keeps the layout's default texts.
            switch (mode) {
                case 1:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 12:
                case 13:
                    ((TextView) findViewById(ViewIds.password_input_textview))
                            .setText(getString(StringResources.password_input_textview, codeOrWord, user));
                    setTitle(getString(StringResources.title_activity_password_input, codeOrWord));
                    ((EditText) findViewById(ViewIds.password_input_editview))
                            .setHint(getString(StringResources.password_input_edittext_hint, codeOrWord));
                    break;
                case 2:
                    // The switch body is one scope, so id declared here is also assigned in the
                    // cases below, each time before it is read.
                    int id;
                    if (codeOrWord.equals("code")) {
                        id = StringResources.password_input_textview2code;
                        ((EditText) findViewById(ViewIds.password_input_editview))
                                .setHint(getString(StringResources.password_input_edittext_hint_old_passcode));
                    } else {
                        id = StringResources.password_input_textview2word;
                        ((EditText) findViewById(ViewIds.password_input_editview))
                                .setHint(getString(StringResources.password_input_edittext_hint_old_password));
                    }
                    ((TextView) findViewById(ViewIds.password_input_textview))
                            .setText(getString(id));
                    setTitle(getString(StringResources.title_activity_password_input2, codeOrWord));
                    break;
                case 3:
                case 10:
                    if (codeOrWord.equals("code")) {
                        id = StringResources.password_input_textview3code;
                        ((EditText) findViewById(ViewIds.password_input_editview))
                                .setHint(getString(StringResources.password_input_edittext_hint_new_passcode));
                    } else {
                        id = StringResources.password_input_textview3word;
                        ((EditText) findViewById(ViewIds.password_input_editview))
                                .setHint(getString(StringResources.password_input_edittext_hint_new_password));
                    }
                    ((TextView) findViewById(ViewIds.password_input_textview))
                            .setText(getString(id));
                    setTitle(getString(StringResources.title_activity_password_input2, codeOrWord));
                    break;
                case 4:
                case 11:
                    if (codeOrWord.equals("code")) {
                        id = StringResources.password_input_textview4code;
                        ((EditText) findViewById(ViewIds.password_input_editview))
                                .setHint(getString(StringResources.password_input_edittext_hint_new_passcode));
                    } else {
                        id = StringResources.password_input_textview4word;
                        ((EditText) findViewById(ViewIds.password_input_editview))
                                .setHint(getString(StringResources.password_input_edittext_hint_new_password));
                    }
                    ((TextView) findViewById(ViewIds.password_input_textview))
                            .setText(getString(id));
                    setTitle(getString(StringResources.title_activity_password_input2, codeOrWord));
                    break;
            }

            ((TextView) findViewById(ViewIds.password_input_verifying_pass)).setText(
                    getString(StringResources.password_input_verifying_password, codeOrWord));

            // Stored after the prompt is set up; it is the length of the earlier entry that the
            // caller passed in.
            this.passwordLength = getIntent().getIntExtra("password length", 0);
            ((EditText) findViewById(ViewIds.password_input_editview)).addTextChangedListener(
                    new PasswordTextWatcher(this, 0));
            // Tapping outside the field hides the keyboard, and the soft input mode below opens
            // the keyboard when the screen appears.
            AppUtils.setupTouchToHideKeyboard(this, findViewById(ViewIds.password_activity_topview));
            this.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        ((EditText) findViewById(ViewIds.password_input_editview)).setOnEditorActionListener(
                new EditorActionListener(this, 3));
        }

        // The mobile login URL line is shown on both paths whenever the extra is present.
        String mobileLoginUrl = getIntent().getStringExtra("mobile login url");
        if (mobileLoginUrl != null) {
            TextView tvMLU = (TextView) findViewById(ViewIds.mobile_login_url);
            tvMLU.setText(getString(StringResources.password_input_mobile_login_url,
                    mobileLoginUrl));
            tvMLU.setVisibility(View.VISIBLE);
        }

        // cancel all notifications
        NotificationManager notificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        // Clears every notification this app has posted while the screen is open.
        notificationManager.cancelAll();
    }

    /**
     * Clears inProgress each time the screen returns to the foreground. Android calls
     * onActivityResult just before onResume, so a flag set by verifyPassword in that callback is
     * cleared right after it.
     */
    @Override
    public final void onResume() {
        super.onResume();
        inProgress = false;
    }

}

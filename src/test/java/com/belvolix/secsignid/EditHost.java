package com.belvolix.secsignid;

import android.app.Activity;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.account.MobileAuthAccount;
import app.resources.ViewIds;
import app.store.ServerAccountStore;

import com.welroren.secsignid.ui.AccountListActivity;
import com.welroren.secsignid.ui.DisabledIdsActivity;
import com.welroren.secsignid.ui.EditAccountActivity;
import com.welroren.secsignid.ui.EditPersonalDataActivity;
import com.welroren.secsignid.ui.MainActivity;
import com.welroren.secsignid.ui.PasswordInputActivity;

import java.time.Duration;
import java.util.LinkedList;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;

import static org.robolectric.Shadows.shadowOf;

/** Host steps for the Edit-ID jobs: the list's edit mode and the password screen. */
final class EditHost {
    private EditHost() {
    }

    /** Starts the app and creates the IDs through the UI, with the passcodes 123456, 234567, 345678 in turn. */
    static void launchWith(String... names) throws Exception {
        AppHost.launch();
        for (int i = 0; i < names.length; i++) {
            AppHost.createId(names[i], "123456234567345678".substring(6 * i, 6 * i + 6));
        }
    }

    /** Enters the list's edit mode (action bar) and taps the ID at index; returns its Edit-ID screen. */
    static EditAccountActivity edit(int index) throws Exception {
        if (!AccountListActivity.instance.editMode) {
            AppHost.click(MainActivity.activeInstance, ViewIds.actionbar_custom_title_left);
        }
        AccountListActivity.instance.getListView().performItemClick(null, index + 2, 0);
        return AppHost.open(AppHost.next());
    }

    /** Disables the ID at index through Edit ID and its confirmation. */
    static void disable(int index) throws Exception {
        AppHost.click(edit(index), ViewIds.edit_account_disable_id_button);
        AppHost.click(awaitScreen(), ViewIds.error_button1);
    }

    /** Opens the disabled IDs from the list's edit mode (its footer button) and taps the given rows. */
    static DisabledIdsActivity disabledIds(int... rows) throws Exception {
        if (AccountListActivity.instance.editMode) {
            AppHost.click(MainActivity.activeInstance, ViewIds.actionbar_custom_title_left);
        }
        AppHost.click(MainActivity.activeInstance, ViewIds.actionbar_custom_title_left);
        AppHost.click(AccountListActivity.instance, ViewIds.account_list_footer_trash_button);
        DisabledIdsActivity disabled = awaitScreen();
        for (int row : rows) {
            ((ListView) disabled.findViewById(ViewIds.disabled_ids_list)).performItemClick(null, row, 0);
        }
        return disabled;
    }

    /** The user IDs of the store's enabled and disabled lists, in order: "a b / c". */
    static String ids() {
        StringBuilder out = new StringBuilder();
        for (Object account : (LinkedList<?>) ServerAccountStore.getInstance().accounts) {
            out.append(((MobileAuthAccount) account).userId).append(' ');
        }
        out.append('/');
        for (Object account : (LinkedList<?>) ServerAccountStore.getInstance().dependencies) {
            out.append(' ').append(((MobileAuthAccount) account).userId);
        }
        return out.toString();
    }

    /** Taps a button of the Edit-ID screen, then Continue on the explanation; returns what opened next. */
    static <T extends Activity> T explained(Activity edit, int button) throws Exception {
        AppHost.click(edit, button);
        AppHost.click(AppHost.open(AppHost.next()), ViewIds.explanation_continue_button);
        return AppHost.open(AppHost.next());
    }

    /** Waits for the app to start a screen (passing by other intents); starts it. */
    static <T extends Activity> T awaitScreen() throws Exception {
        Intent[] found = new Intent[1];
        AppHost.await(() -> {
            for (Intent i = AppHost.next(); found[0] == null && i != null; i = AppHost.next()) {
                found[0] = i.getComponent() == null ? null : i;
            }
            return found[0] != null;
        });
        return AppHost.open(found[0]);
    }

    /** Edit ID -> new e-mail -> passcode; returns the e-mail form filled from the stand-in. */
    static EditPersonalDataActivity email(Activity edit, String passcode) throws Exception {
        submit(explained(edit, ViewIds.edit_account_new_email_button), passcode);
        return awaitScreen();
    }

    /** The device has biometrics (Robolectric's BiometricManager shadow). */
    static void biometrics() {
        ((ShadowBiometricManager) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class))).setCanAuthenticate(true);
    }

    /** Answers the biometric prompt the app shows and hands its result to the password screen that asked. */
    static void answerPrompt() throws Exception {
        PasswordInputActivity asking = PasswordInputActivity.instance;
        Activity prompt = awaitScreen();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        shadowOf(asking).receiveResult(prompt.getIntent(), shadowOf(prompt).getResultCode(), shadowOf(prompt).getResultIntent());
        AppHost.idle();
    }

    /** The message of the dialog the app shows next. */
    static String dialog() throws Exception {
        return text(awaitScreen(), ViewIds.error_msg);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types a password and submits it: by itself when the screen expects that length, else by the button. */
    static PasswordInputActivity submit(PasswordInputActivity screen, String password) {
        AppHost.type(screen, ViewIds.password_input_editview, password);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        if (screen.findViewById(ViewIds.password_input_verify_layout).getVisibility() != View.VISIBLE) {
            AppHost.click(screen, ViewIds.actionbar_custom_title_right);
        }
        return screen;
    }
}

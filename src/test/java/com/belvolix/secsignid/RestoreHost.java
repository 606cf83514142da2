package com.belvolix.secsignid;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.qrscan.CaptureActivityHandler;
import app.resources.ViewIds;

import com.welroren.secsignid.ui.AccountListActivity;
import com.welroren.secsignid.ui.CreateBelvoLixIdActivity;
import com.welroren.secsignid.ui.MainActivity;
import com.welroren.secsignid.ui.PasswordInputActivity;
import com.welroren.secsignid.ui.QrCodeActivity;
import com.welroren.secsignid.ui.RestorationSettingActivity;
import com.welroren.secsignid.ui.RestoreActivity;
import com.welroren.secsignid.ui.ShowRestoreCodeActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/** Host helpers for the restore and restoration-settings tests. */
final class RestoreHost {
    private RestoreHost() {
    }

    /** Creates an ID from a create link that presets its e-mail, as a web page hands it to the app. */
    static void createIdWithEmail(String name, String email, String passcode) throws Exception {
        AppHost.noBiometrics();
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("com.example.authid://create?idserverurl=127.0.0.1:8443&email=" + Uri.encode(email)))).setup();
        AppHost.createIdIn(AppHost.awaitActivity(CreateBelvoLixIdActivity.class), name, passcode);
    }

    /** Long-presses the ID list's row of the ID at index (below the list's two header rows); returns the Edit ID screen. */
    static Activity editId(int index) throws Exception {
        ListView list = AccountListActivity.instance.getListView();
        AdapterView.OnItemLongClickListener listener = list.getOnItemLongClickListener();
        listener.onItemLongClick(list, null, index + 2, 0);
        return AppHost.open(AppHost.next());
    }

    /** Edit ID → restoration settings → continue → passcode; returns the settings screen once it shows the stand-in's state. */
    static RestorationSettingActivity settings(int index, String passcode) throws Exception {
        AppHost.click(editId(index), ViewIds.edit_account_restoration_settings_button);
        AppHost.click(AppHost.open(AppHost.next()), ViewIds.explanation_continue_button);
        PasswordInputActivity password = AppHost.awaitActivity(PasswordInputActivity.class);
        // the screen submits the passcode once it has the ID's length
        AppHost.type(password, ViewIds.password_input_editview, passcode);
        RestorationSettingActivity settings = AppHost.awaitActivity(RestorationSettingActivity.class);
        // the window gets the focus, which asks the stand-in for the code
        settings.onWindowFocusChanged(true);
        AppHost.await(() -> settings.findViewById(ViewIds.restoration_progress) == null
                || settings.findViewById(ViewIds.restoration_progress).getVisibility() != View.VISIBLE);
        return settings;
    }

    /** Shows the QR code to the app's scanner as a camera frame (4 pixels a module) and returns what it read. */
    static String decodeQr(Bitmap bitmap) throws Exception {
        int width = bitmap.getWidth() * 4;
        int height = bitmap.getHeight() * 4;
        byte[] frame = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                frame[y * width + x] = (byte) (bitmap.getPixel(x / 4, y / 4) == Color.BLACK ? 0 : 255);
            }
        }
        ActivityController<QrCodeActivity> controller = Robolectric.buildActivity(QrCodeActivity.class).create();
        QrCodeActivity scanner = controller.get();
        scanner.decodeHandler = new CaptureActivityHandler(scanner);
        Message.obtain(scanner.decodeHandler.decodeThread.handler, ViewIds.decode, width, height, frame).sendToTarget();
        AppHost.await(scanner::isFinishing);
        controller.pause().destroy();
        return shadowOf(scanner).getResultIntent().getStringExtra("scan result");
    }

    /** Opens the restore wizard from the ID list's "+" (Restore) and submits the name. */
    static RestoreActivity restoreWizard(String name) throws Exception {
        AppHost.noBiometrics();
        AppHost.click(MainActivity.activeInstance, ViewIds.actionbar_custom_title_right);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        RestoreActivity wizard = AppHost.awaitActivity(RestoreActivity.class);
        AppHost.type(wizard, ViewIds.restoration_wizard_usershortname_editview, name);
        AppHost.click(wizard, ViewIds.actionbar_custom_title_right);
        return wizard;
    }

    /** Types a text into a field of the restore wizard and presses Next. */
    static void submit(RestoreActivity wizard, int field, String text) {
        AppHost.type(wizard, field, text);
        AppHost.click(wizard, ViewIds.actionbar_custom_title_right);
    }

    /** Waits for the wizard's passcode page, types the new passcode twice and presses Next; returns the new restore-code screen. */
    static Activity passcode(RestoreActivity wizard, String passcode) throws Exception {
        AppHost.await(() -> wizard.flipper.getDisplayedChild() == 4 && !wizard.busy);
        AppHost.type(wizard, ViewIds.restoration_wizard_password_editview1, passcode);
        submit(wizard, ViewIds.restoration_wizard_password_editview2, passcode);
        return AppHost.awaitActivity(ShowRestoreCodeActivity.class);
    }

}

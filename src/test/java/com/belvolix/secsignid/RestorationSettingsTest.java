/*
 * Sets up an ID through a create link with an e-mail and checks its restoration settings screen
 * against the server: the code shown, the clipboard copy with its alert, and the QR code read back
 * through the app's scanner. Turning restoration off clears the server's code, and turning it on
 * gives a new one. For an ID made without an e-mail, turning it on opens a dialog offering to
 * enter one, and the server keeps no code.
 */
package com.belvolix.secsignid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import app.resources.StringResources;
import app.resources.ViewIds;

import com.welroren.secsignid.ui.ErrorDialog;
import com.welroren.secsignid.ui.RestorationSettingActivity;
import com.welroren.secsignid.ui.ShowQrCodeActivity;

import idserver.IdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The restoration settings of an ID with an e-mail (created from a create link that presets
 * it): code shown, copied and as QR code, turned off and on at the stand-in. Then an ID without an
 * e-mail, which can't turn it on again.
 */
@RunWith(RobolectricTestRunner.class)
public class RestorationSettingsTest {
    @Test
    public void settings() throws Exception {
        IdServer server = AppHost.server();
        AppHost.launch();
        RestoreHost.createIdWithEmail("erin", "erin@example.org", "246802");
        RestorationSettingActivity settings = RestoreHost.settings(0, "246802");
        String code = server.restorationCodeOf("erin");
        // The code is fetched from the server first, so each later check compares the screen with
        // the server's current value.
        assertEquals(code, ((TextView) settings.findViewById(ViewIds.restoration_code_textview)).getText().toString());

        AppHost.click(settings, ViewIds.copy_restorecode_button);
        assertEquals(code, settings.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(settings.getString(StringResources.restoration_enabled_copy_alert_title), AppHost.next().getStringExtra("Title"));
        AppHost.click(settings, ViewIds.show_qr_code_button);
        ImageView qr = AppHost.awaitActivity(ShowQrCodeActivity.class).findViewById(ViewIds.qrcode_imageview);
        // decodeQr enlarges each bitmap pixel to a 4 by 4 block and runs the result through the
        // app's own decoder, so this compares what a scanner reads rather than the pixels.
        assertEquals("com.example.authid://restore?idserverurl=127.0.0.1:8443&secsignid=erin&restoreCode=" + code,
                RestoreHost.decodeQr(((BitmapDrawable) qr.getDrawable()).getBitmap()));

        AppHost.click(settings, ViewIds.restore_deactivate_button);
        AppHost.await(() -> settings.findViewById(ViewIds.restore_activate_button) != null);
        assertNull(server.restorationCodeOf("erin"));
        AppHost.click(settings, ViewIds.restore_activate_button);
        AppHost.await(() -> settings.findViewById(ViewIds.restoration_code_textview) != null);
        // Turning restoration back on must not reuse the old code, and the screen must then show
        // the new one.
        assertNotEquals(code, server.restorationCodeOf("erin"));
        assertEquals(server.restorationCodeOf("erin"), ((TextView) settings.findViewById(ViewIds.restoration_code_textview)).getText().toString());

        // an ID without an e-mail can't turn restoration on: the app offers to enter one
        AppHost.createId("dora", "135790");
        // Index 1 is dora, the second ID created.
        RestorationSettingActivity dora = RestoreHost.settings(1, "135790");
        AppHost.click(dora, ViewIds.restore_deactivate_button);
        AppHost.await(() -> dora.findViewById(ViewIds.restore_activate_button) != null);
        AppHost.click(dora, ViewIds.restore_activate_button);
        Intent dialog = AppHost.awaitIntent(ErrorDialog.class);
        assertEquals(dora.getString(StringResources.dialog_enter_mail), dialog.getStringExtra("Button1"));
        // The server's code staying null shows the dialog came instead of activation.
        assertNull(server.restorationCodeOf("dora"));
    }
}

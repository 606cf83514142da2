/*
 * Drives the ID list's scan path without a real camera. scan clicks the button, opens the scanner,
 * fakes its preview surface, feeds one frame built by frame to the camera's preview callback and
 * hands the scanner's result back to the list. The test checks that a create link opens the create
 * wizard with the name filled in, and that another link produces the not-valid message.
 */
package com.belvolix.secsignid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.widget.TextView;

import app.resources.StringResources;
import app.resources.ViewIds;

import camera.CameraHolder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welroren.secsignid.ui.AccountListActivity;
import com.welroren.secsignid.ui.CreateBelvoLixIdActivity;
import com.welroren.secsignid.ui.QrCodeActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The Scan-QR button opens the scanner; a camera frame holding a QR code of a create link
 * opens the create wizard prefilled; one holding another link gives qr_code_link_not_valid.
 */
@RunWith(RobolectricTestRunner.class)
public class QrCodeTest {
    @Test
    public void scan() throws Exception {
        AppHost.launch();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        scan("com.example.authid://create?secsignid=hank&idserverurl=127.0.0.1:8443");
        CreateBelvoLixIdActivity wizard = AppHost.open(AppHost.next());
        assertEquals("hank", ((TextView) wizard.findViewById(ViewIds.create_wizard_usershortname_editview)).getText().toString());
        // The wizard is left through its title bar's left button before the second scan, which
        // starts again from AccountListActivity.instance.
        AppHost.click(wizard, ViewIds.actionbar_custom_title_left);

        scan("https://example.com/");
        assertEquals(RuntimeEnvironment.getApplication().getString(StringResources.qr_code_link_not_valid), AppHost.next().getStringExtra("Message"));
    }

    /** Scan-QR on the ID list, the camera shows the code, the scanner's result goes back to the list. */
    private static void scan(String text) throws Exception {
        AccountListActivity list = AccountListActivity.instance;
        AppHost.click(list, ViewIds.empty_account_create3);
        Intent request = AppHost.next();
        QrCodeActivity scanner = AppHost.open(request);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(scanner.previewView).getFakeSurfaceHolder();
        // Robolectric's fake holder doesn't announce its surface by itself, so each registered
        // callback is told by hand before the camera is read from CameraHolder.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Camera camera = CameraHolder.instance.camera;
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The frame is built at the camera's preview size, so its byte layout matches the width
        // and height the scanner works with.
        shadowOf(camera).invokePreviewCallback(frame(text, size.width, size.height));
        AppHost.await(scanner::isFinishing);
        ShadowActivity shadow = shadowOf(scanner);
        // Robolectric doesn't return a finished activity's result on its own, so the scanner's
        // result code and intent are passed to the list together with the request that started it.
        shadowOf(list).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
        AppHost.idle();
    }

    /** A camera frame (NV21: luminance, then chroma) with the QR code in its middle. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // The code takes three quarters of the shorter edge: a 640 by 480 preview gives side 360.
        int side = Math.min(width, height) * 3 / 4;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 200);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) {
                    // Only the luminance plane is written. With 640 by 480 and side 360, the code
                    // is shifted 60 rows down and 140 columns right, and dark modules get 20
                    // against the 200 background.
                    frame[(y + (height - side) / 2) * width + x + (width - side) / 2] = 20;
                }
            }
        }
        return frame;
    }
}

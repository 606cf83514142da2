/*
 * Renders the text from the "showQRCode" intent extra as a QR code image. QrCodeWriter encodes the
 * string into a BitMatrix, each set cell becomes a black pixel and each clear cell a white one,
 * and the resulting bitmap replaces the loading text in the image view. If the extra is missing or
 * encoding throws, the loading text stays visible and shows the error string instead. Action bar
 * button 8 closes the screen.
 */
package com.welroren.secsignid.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.EnumNames;

import app.log.AppUtils;

import app.ui.IntSelectionListener;

import app.resources.ViewIds;
import app.resources.LayoutIds;
import app.resources.StringResources;

import app.errors.KeyChainUtil;

import barcode.core.BarcodeFormat;

import app.codec.BitMatrix;

import qrcode.QrCodeWriter;

public class ShowQrCodeActivity extends Activity implements IntSelectionListener {
    @Override
    public final void onSelect(final int buttonId) {
        EnumNames.logNumber(buttonId, "clicked Button ", " in ShowQrCodeActivity", "ActionBar");
        switch (buttonId) {
            case 8:
                finish();
                break;
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_show_qr_code);
        KeyChainUtil.setupActionBar(this, this, 8, -1, 0);

        ((TextView) findViewById(ViewIds.qrcode_help_text)).setTypeface(AppUtils.getRegularTypeface(this));
        ((TextView) findViewById(ViewIds.qrcode_loading_text)).setTypeface(AppUtils.getRegularTypeface(this));
        ((TextView) findViewById(ViewIds.qrcode_loading_text)).setText(StringResources.loading_qr_code);
        ((TextView) findViewById(ViewIds.qrcode_loading_text)).setVisibility(View.VISIBLE);

        Intent intent = getIntent();

        final String showQRCode = intent.getStringExtra("showQRCode");

        // A missing extra goes straight to the error text without trying to encode.
        if (showQRCode != null) {
            AppUtils.logInfo("ShowQrCodeActivity", "Trying to Show QR Code: ".concat(showQRCode));
            try {
                final BarcodeFormat format = BarcodeFormat.QR_CODE;

                final QrCodeWriter writer = new QrCodeWriter();
                BitMatrix result;

                result = writer.encode(showQRCode, format);


                final int width = result.width;
                final int height = result.height;
                // Pixels are stored row by row at index y * width + x; for example, with width 25,
                // cell (3, 2) lands at index 2 * 25 + 3 = 53.
                final int[] pixels = new int[width * height];
                for (int y = 0; y < height; y++) {
                    final int offset = y * width;
                    for (int x = 0; x < width; x++) {
                        pixels[offset + x] = result.get(x, y) ? Color.BLACK : Color.WHITE;
                    }
                }
                // The bitmap has exactly one pixel per matrix cell; no scaling is done here.
                final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // The stride equals the width because the array holds the rows back to back with
                // no padding.
                bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

                ((ImageView) findViewById(ViewIds.qrcode_imageview)).setImageBitmap(bitmap);
                ((TextView) findViewById(ViewIds.qrcode_loading_text)).setVisibility(View.GONE);
            } catch (final Exception error) {
                AppUtils.writeLog("ShowQrCodeActivity", "Exception while creating QR code:".concat(String
                        .valueOf(error)), error, false);
                ((TextView) findViewById(ViewIds.qrcode_loading_text)).setText(StringResources.error_qr_code);
            }

        } else {
            AppUtils.logWarning("ShowQrCodeActivity", "There is no QR text in the intent");
            ((TextView) findViewById(ViewIds.qrcode_loading_text)).setText(StringResources.error_qr_code);
        }

    }
}

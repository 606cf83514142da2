/*
 * Shows the message passed in the "msgText" intent extra inside a WebView. The message is wrapped
 * in a small HTML page whose body text and link colour follow the app's text_color resource.
 * JavaScript is disabled and the view's background is transparent. Without the extra, only a
 * warning is logged and the page stays empty. Action bar button 8 closes the screen.
 */
package com.welroren.secsignid.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.EnumNames;

import app.log.AppUtils;

import app.ui.IntSelectionListener;

import app.resources.ColorIds;
import app.resources.ViewIds;
import app.resources.LayoutIds;
import app.resources.StringResources;

import app.errors.KeyChainUtil;

public class ShowAppUpdateMsgActivity extends Activity implements IntSelectionListener {
    @Override
    public final void onSelect(final int buttonId) {
        EnumNames.logNumber(buttonId, "clicked Button ", " in ShowAppUpdateMsgActivity", "ActionBar");
        switch (buttonId) {
            case 8:
                finish();
                break;
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_app_update_msg);
        KeyChainUtil
                .setupActionBar(this, this, 8, StringResources.title_activity_appupdate_msg, 0);

        final Intent intent = getIntent();

        final String msgText = intent.getStringExtra("msgText");

        if (msgText != null) {
            AppUtils.logError("ShowAppUpdateMsgActivity", "Showing App Update Msg: ".concat(msgText));
            final WebView webView = findViewById(ViewIds.webview);
            final WebSettings webSettings = webView.getSettings();
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setJavaScriptEnabled(false);
            webView.setBackgroundColor(Color.TRANSPARENT);
            // Masking with 0x00ffffff drops the alpha byte; for example, 0xFF336699 becomes
            // 0x336699, which %06x formats as "336699", zero-padded to six digits.
            int backgroundColor = this.getColor(ColorIds.text_color) & 0x00ffffff;
            String hexColor = "#".concat(String.format("%06x", backgroundColor));
            // '#' must be percent-encoded inside data passed to loadData
            String encodedColor = hexColor.replace("#", "%23");

            String styleString = "color:".concat(encodedColor).concat(";");
            // "120%25" is the percent-encoded form of "120%", encoded for the same reason as the
            // colour's '#'.
            String header = "<html><meta name='viewport' content='width=device-width, initial-scale=1'><style type='text/css' media='screen'>body{".concat(styleString).concat("font-size: 120%25;}a:link{").concat(styleString).concat("}</style><body>");
            String footer = "</body></html>";
            // Uri.encode percent-encodes the whole message, so loadData decodes it back intact and
            // any HTML markup in it is rendered as markup.
            String html = header + Uri.encode(msgText) + footer;
            webView.loadData(html, "text/html; charset=utf-8", "UTF-8");
        } else {
            AppUtils.logWarning("ShowAppUpdateMsgActivity", "There is no message text in the intent");
        }

    }
}

/*
 * Shows a notice text from the "text" intent extra before a user authentication step. Continue
 * then starts the biometric or fingerprint screen and passes its outcome back to this screen's own
 * caller. On API level 28 and later GetBiometricsActivity is started with request code 3; below
 * that, GetFingerprintActivity is started with request code 1. onActivityResult does not look at
 * the request code; it forwards the result code and any "Error" extra, then finishes. Action bar
 * button 3 cancels with RESULT_CANCELED.
 */
package com.welroren.secsignid.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.EnumNames;

import app.log.AppUtils;

import app.ui.IntSelectionListener;

import app.resources.ViewIds;
import app.resources.LayoutIds;

import app.errors.KeyChainUtil;

public class UpcomingUserAuthenticationNoticeActivity extends Activity implements IntSelectionListener {
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.logInfo("UpcomingUserAuthenticationNoticeActivity", "onCreate");
        setContentView(LayoutIds.activity_upcoming_user_authentication_notice);
        final Intent intent = getIntent();
        final String text = intent.getStringExtra("text");
        ((TextView) findViewById(ViewIds.text)).setText(text);

        ((TextView) findViewById(ViewIds.text)).setTypeface(AppUtils.getRegularTypeface(this));
        ((Button) findViewById(ViewIds.continue_button)).setTypeface(AppUtils.getRegularTypeface(this));

        KeyChainUtil
                .setupActionBar(this, this, 3, -1, 0);
    }

    public void clickedContinue(final View view) {
        AppUtils.logInfo("UpcomingUserAuthenticationNoticeActivity", "clickedOnContinue");

        final Intent intentFPActivity = new Intent(this, GetFingerprintActivity.class);
        // Both intents are built on every click, but only one is launched.
        final Intent intentBionicsActivity = new Intent(this, GetBiometricsActivity.class);

        // Build.VERSION_CODES.P is API level 28; for example, a device on API 27 gets the
        // fingerprint screen.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            startActivityForResult(intentBionicsActivity, 3);
        }
        else {
            startActivityForResult(intentFPActivity, 1);
        }
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // When data is present, only its "Error" extra is copied into a "com.belvolix.RESULT_ERROR"
        // intent. The original result code is kept. Without data only the code is forwarded.
        // Either way this screen finishes.
        if(data  != null){
            final Intent i = new Intent("com.belvolix.RESULT_ERROR");
            // If the data has no "Error" extra, getStringExtra returns null and null is stored
            // under "Error".
            i.putExtra("Error", data.getStringExtra("Error"));
            setResult(resultCode, i);
            finish();
        }
        else {
            setResult(resultCode);
            finish();
        }
    }

    @Override
    public final void onSelect(final int buttonId) {
        EnumNames.logNumber(buttonId, "clicked Button ", " in UpcomingUserAuthenticationNoticeActivity", "ActionBar");
        switch (buttonId) {
            // Button id 3 matches the id passed to setupActionBar in onCreate; other ids are only
            // logged.
            case 3:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }
}

/*
 * Shows the address passed in the "email" extra and offers two buttons, both of which finish this
 * screen. Continue sets closeOnResume on EditPersonalDataActivity.instance, so the editing screen
 * also closes when it comes back to the front. Change email clears that flag, so the editing
 * screen stays open for another attempt. Both buttons need that static instance to be set before
 * they are tapped.
 */
package com.welroren.secsignid.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.EnumNames;

import app.errors.KeyChainUtil;
import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.ui.IntSelectionListener;
import app.log.AppUtils;

public class EmailConfirmNoticeViewActivity extends Activity implements IntSelectionListener {

    /**
     * Only action bar button 3 acts; it closes the screen without touching closeOnResume, so the
     * editing screen stays open.
     */
    @Override
    public final void onSelect(int buttonId) {
        EnumNames.logNumber(buttonId, "clicked Button ", " in EmailConfirmNoticeViewActivity", "ActionBar");
        switch (buttonId) {

            case 3:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_email_confirm_notice_view);

        // setup toolbar
        KeyChainUtil.setupActionBar(this, this, 3, -1, 0);

        final Intent intent = this.getIntent();
        final String email = intent.getStringExtra("email");
        // A missing extra shows empty text rather than the layout's default text.
        if (email != null) ((TextView) findViewById(ViewIds.email_confirm_email)).setText(email);
        else ((TextView) findViewById(ViewIds.email_confirm_email)).setText("");

        ((TextView) findViewById(ViewIds.email_confirm_title)).setTypeface(AppUtils.getRegularTypeface(this));
        ((TextView) findViewById(ViewIds.email_confirm_email)).setTypeface(AppUtils.getRegularTypeface(this));
        ((TextView) findViewById(ViewIds.email_confirm_text)).setTypeface(AppUtils.getRegularTypeface(this));
        ((Button) findViewById(ViewIds.email_confirm_continue_button)).setTypeface(AppUtils.getRegularTypeface(this));
        ((Button) findViewById(ViewIds.email_confirm_change_email_button)).setTypeface(AppUtils.getRegularTypeface(this));
    }

    public void clickedContinue(final View view) {
        EditPersonalDataActivity.instance.closeOnResume = true;
        this.finish();
    }

    public void clickedChangeEmail(final View view) {
        EditPersonalDataActivity.instance.closeOnResume = false;
        this.finish();
    }

    public final static int defaultAction = 0;
}

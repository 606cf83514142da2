/*
 * Displays the restore code from the "rc" intent extra on a screen with its action bar hidden.
 * onCreate hides the write-down question with its yes and no buttons and shows only the OK button.
 * clickedDone and clickedYes both close the screen, while clickedNo keeps it open and shows a
 * notice dialog. The click methods are public and take a single View, the signature Android
 * expects for onClick handlers declared in layout XML.
 */
package com.welroren.secsignid.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import app.log.AppUtils;

import app.resources.ViewIds;
import app.resources.LayoutIds;
import app.resources.StringResources;

public class ShowRestoreCodeActivity extends Activity {
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must run before setContentView, otherwise Android throws; requesting the
        // action bar feature gives getActionBar a bar to hide on the next line.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        getActionBar().hide();
        setContentView(LayoutIds.activity_show_restore_code);

        Intent intent = getIntent();

        // If the extra is absent this is null, and setText then shows empty text.
        final String restoreCodeString = intent.getStringExtra("rc");

        ((TextView) findViewById(ViewIds.restore_code)).setText(restoreCodeString);

        ((TextView) findViewById(ViewIds.restore_code_header)).setTypeface(AppUtils.getRegularTypeface(this));
        ((TextView) findViewById(ViewIds.restore_code_description)).setTypeface(AppUtils.getRegularTypeface(this));
        ((TextView) findViewById(ViewIds.restore_code_write_down_question)).setTypeface(AppUtils.getBoldTypeface(this));
        ((Button) findViewById(ViewIds.ok_button)).setTypeface(AppUtils.getRegularTypeface(this));
        ((Button) findViewById(ViewIds.yes_button)).setTypeface(AppUtils.getRegularTypeface(this));
        ((Button) findViewById(ViewIds.no_button)).setTypeface(AppUtils.getRegularTypeface(this));

        ((TextView) findViewById(ViewIds.restore_code_write_down_question)).setVisibility(View.GONE);
        ((Button) findViewById(ViewIds.yes_button)).setVisibility(View.GONE);
        ((Button) findViewById(ViewIds.no_button)).setVisibility(View.GONE);
        ((Button) findViewById(ViewIds.ok_button)).setVisibility(View.VISIBLE);

    }

    public void clickedDone(View view) {
        finish();
    }

    public void clickedYes(View view) {
        finish();
    }

    /**
     * Unlike the other two handlers, this one does not finish, so the code stays on screen behind
     * the dialog.
     */
    public void clickedNo(View view) {
        String title = getString(StringResources.please_note);
        String text = getString(StringResources.restore_code_write_down_question_notice);
        AppUtils.showErrorDialog(title, text);
    }
}

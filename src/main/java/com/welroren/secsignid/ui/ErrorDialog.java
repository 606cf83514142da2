/*
 * Shows an error or a question as a dialog-styled activity. The title, message and up to three
 * button labels come from the intent extras "Title", "Message" and "Button1" to "Button3". The
 * actions come from the static fields, which the caller must set before starting it. Button 1 is
 * always visible and defaults to OK, while buttons 2 and 3 appear only when their label is given.
 * Each click handler finishes the activity, clears all three actions, then runs the one it owns,
 * so an action never carries over into the next dialog.
 */
package com.welroren.secsignid.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.ui.handlers.MainActionTask;
import app.resources.LayoutIds;
import app.resources.StringResources;
import app.resources.ViewIds;
import app.log.AppUtils;

public class ErrorDialog extends Activity {

    /**
     * The action is copied before the fields are cleared, so an action that sets up and opens a
     * new ErrorDialog keeps its new actions. Without an action the click only finishes and leaves
     * the other fields as they are.
     */
    public void onClick(View view) {
        if (positiveAction != null) {
            finish();
            final Runnable actionTemp = ErrorDialog.positiveAction;
            ErrorDialog.positiveAction = null;
            ErrorDialog.negativeAction = null;
            ErrorDialog.neutralAction = null;
            actionTemp.run();
        } else {
            finish();
        }
        AppUtils.logInfo("ErrorDialog", "Clicked on Button 1");
    }

    public void onClick2(View view) {
        if (negativeAction != null) {
            finish();
            final Runnable actionTemp = ErrorDialog.negativeAction;
            ErrorDialog.positiveAction = null;
            ErrorDialog.negativeAction = null;
            ErrorDialog.neutralAction = null;
            actionTemp.run();
        } else {
            finish();
        }
        AppUtils.logInfo("ErrorDialog", "Clicked on Button 2");
    }

    public void onClick3(View view) {
        if (neutralAction != null) {
            finish();
            final Runnable actionTemp = ErrorDialog.neutralAction;
            ErrorDialog.positiveAction = null;
            ErrorDialog.negativeAction = null;
            ErrorDialog.neutralAction = null;
            actionTemp.run();
        } else {
            finish();
        }
        AppUtils.logInfo("ErrorDialog", "Clicked on Button 3");
    }

    /**
     * These fields are shared by every ErrorDialog, so only one set of actions exists at a time.
     * Opening a second dialog before the first is answered replaces the first one's actions.
     */
    public static Runnable positiveAction;
    public static Runnable negativeAction;
    public static MainActionTask neutralAction;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Feature 1 is Window.FEATURE_NO_TITLE, which has to be requested before setContentView.
        this.requestWindowFeature(1);
        setContentView(LayoutIds.activity_error_dialog);
        ((TextView) findViewById(ViewIds.error_title)).setTypeface(AppUtils.getRegularTypeface(this));
        ((TextView) findViewById(ViewIds.error_msg)).setTypeface(AppUtils.getRegularTypeface(this));

        // Absent extras leave the layout's own text for the message and title; only button 1 gets
        // a fallback label.
        final String message = this.getIntent().getStringExtra("Message");
        if (message != null) {
            ((TextView) findViewById(ViewIds.error_msg)).setText(message);
        }

        final String title = this.getIntent().getStringExtra("Title");
        if (title != null) {
            ((TextView) findViewById(ViewIds.error_title)).setText(title);
        }

        final String button1 = this.getIntent().getStringExtra("Button1");
        if (button1 != null) {
            ((Button) findViewById(ViewIds.error_button1)).setText(button1);
        } else {
            ((Button) findViewById(ViewIds.error_button1)).setText(getString(StringResources.button_ok));
        }

        final String button2 = this.getIntent().getStringExtra("Button2");
        if (button2 != null) {
            ((Button) findViewById(ViewIds.error_button2)).setText(button2);
            ((Button) findViewById(ViewIds.error_button2)).setVisibility(View.VISIBLE);
        } else {
            ((Button) findViewById(ViewIds.error_button2)).setVisibility(View.GONE);
        }

        final String button3 = this.getIntent().getStringExtra("Button3");
        if (button3 != null) {
            ((Button) findViewById(ViewIds.error_button3)).setText(button3);
            ((Button) findViewById(ViewIds.error_button3)).setVisibility(View.VISIBLE);
        } else {
            ((Button) findViewById(ViewIds.error_button3)).setVisibility(View.GONE);
        }

        AppUtils.logInfo("ErrorDialog", "Showing Error Dialog with Msg:" + message + " title:" + title + " button1:" + button1 + " button2:" + button2 + " button3:" + button3);
    }

}

/*
 * Explains an upcoming step for the account at the "position" extra and starts that step when
 * Continue is tapped. onCreate checks the position against ServerAccountStore and the "nextAction"
 * extra against 1 to 5, finishing when either is out of range. It fills the title, text and an
 * optional underlined link from extras. clickedContinue sets finishOnResume and then launches one
 * of five flows, so when the launched screen returns, onResume closes this one.
 */
package com.welroren.secsignid.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.EnumNames;

import app.account.MobileAuthAccount;
import app.identity.EditAccountController;
import app.identity.DevicesOfIdController;
import app.identity.PersonalDataController;
import app.identity.RestoreIdentityAssistant;
import app.errors.KeyChainUtil;
import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.store.ServerAccountStore;
import app.ui.IntSelectionListener;
import app.log.AppUtils;

import java.util.LinkedList;

public class ExplanationActivity extends Activity implements IntSelectionListener {

    /**
     * Case 1 uses the account loaded in onCreate; the other cases read the account again from
     * ServerAccountStore at position. Cases 1, 3 and 5 store their new controller in its class's
     * static instance field before calling launchPasswordInput with the values 2, 5 and 8.
     */
    public void clickedContinue(final View view) {
        this.finishOnResume = true;
        switch (this.nextAction) {

            case 1:
                AppUtils.logError("ExplanationActivity", "clicked on change pass");
                final MobileAuthAccount p = this.controller;
                // newPassNumeric comes from the intent extra, defaulting to true, and becomes the
                // controller's confirmed flag.
                boolean num = this.newPassNumeric;
                final EditAccountController controller = new EditAccountController();
                controller.identity = p;
                EditAccountController.instance = controller;
                controller.confirmed = num;
                // Whether the password input is numeric follows the account's hasPinLength.
                final boolean passwordNumeric = p.hasPinLength();
                controller.launchPasswordInput(2, passwordNumeric, controller.identity.userId, controller.identity.pinLength, false, null);
                break;

            case 2:
                AppUtils.logError("ExplanationActivity", "clicked on new keypair");
                Intent intent = new Intent(this, RegenerateKeypairActivity.class);
                intent.putExtra("position", this.position);
                // The extra's value is used as a key, so the new screen receives a boolean extra
                // of that name set to true.
                if (this.changePassIntent != null) {
                    intent.putExtra(this.changePassIntent, true);
                }
                this.startActivity(intent);
                break;

            case 3:
                AppUtils.logError("ExplanationActivity", "clicked on new email");
                int pos = this.position;
                final PersonalDataController controller2 = new PersonalDataController(0);
                PersonalDataController.instance = controller2;
                final boolean passwordNumeric2 = (controller2.identity = ServerAccountStore.getInstance().getAccountAt(pos)).hasPinLength();
                controller2.launchPasswordInput(5, passwordNumeric2, controller2.identity.userId, controller2.identity.pinLength, false, null);
                break;

            case 4:
                AppUtils.logError("ExplanationActivity", "clicked on restore");
                pos = this.position;
                // Only constructed; no reference is kept here.
                new RestoreIdentityAssistant(pos);
                break;

            case 5:
                AppUtils.logError("ExplanationActivity", "clicked on devices");
                pos = this.position;
                final DevicesOfIdController controller3 = new DevicesOfIdController();
                AppUtils.logInfo("DevicesOfIdController", "Creating Controller for pos " + pos);
                final MobileAuthAccount account3 = controller3.identity = ServerAccountStore.getInstance().getAccountAt(pos);
                DevicesOfIdController.instance = controller3;
                final boolean passwordNumeric3 = account3.hasPinLength();
                controller3.launchPasswordInput(8, passwordNumeric3, controller3.identity.userId, controller3.identity.pinLength, false, null);
                break;

        }
    }

    @Override
    public final void onSelect(int buttonId) {
        EnumNames.logNumber(buttonId, "clicked Button ", " in ExplanationActivity", "ActionBar");

        switch (buttonId) {

            case 3:
                finish();
                break;

            default:
                break;
        }
    }

    public void clickedOnLink(final View view) {
        // The link view is visible, and so clickable, only when link was non-null in onCreate.
        final Uri uri = Uri.parse(this.link);
        final Intent intent = new Intent("android.intent.action.VIEW", uri);
        this.startActivity(intent);
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.finishOnResume = false;

        // get position from intent
        this.position = getIntent().getIntExtra("position", -1);
        // Valid positions run from 0 to size minus 1, for example 0 to 2 for three accounts, and
        // the default -1 fails. finish only schedules closing, so onCreate goes on and controller
        // stays null.
        if (this.position >= ((LinkedList) ServerAccountStore.getInstance().accounts).size() || this.position < 0) {
            this.finish();
        } else {
            this.controller = ServerAccountStore.getInstance().getAccountAt(this.position);
        }

        this.nextAction = getIntent().getIntExtra("nextAction", -1);
        // The same holds for an action outside 1 to 5, including the default -1.
        if (this.nextAction < 1 || this.nextAction > 5) {
            this.finish();
        }

        this.newPassNumeric = getIntent().getBooleanExtra("newPassNumeric", true);

        setContentView(LayoutIds.activity_explanation_view);

        final String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(ViewIds.explanation_title)).setText(title);

        final String msg = getIntent().getStringExtra("text");
        ((TextView) findViewById(ViewIds.explanation_text)).setText(msg);

        this.link = this.getIntent().getStringExtra("link");
        // The underline flag is OR-ed into the existing paint flags so the others keep their
        // values.
        if (this.link != null) {
            ((TextView) findViewById(ViewIds.explanation_link)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(ViewIds.explanation_link)).setPaintFlags(((TextView) findViewById(ViewIds.explanation_link)).getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        } else {
            ((TextView) findViewById(ViewIds.explanation_link)).setVisibility(View.GONE);
        }

        // Read as the name of the extra passed on in case 2; null means no extra is added.
        this.changePassIntent = this.getIntent().getStringExtra("changepassintent");

        ((TextView) findViewById(ViewIds.explanation_title)).setTypeface(AppUtils.getRegularTypeface(this));
        ((TextView) findViewById(ViewIds.explanation_text)).setTypeface(AppUtils.getRegularTypeface(this));
        ((Button) findViewById(ViewIds.explanation_continue_button)).setTypeface(AppUtils.getRegularTypeface(this));
        ((TextView) findViewById(ViewIds.explanation_link)).setTypeface(AppUtils.getRegularTypeface(this));

        // toolbar
        KeyChainUtil.setupActionBar(this, this, 3, -1, 0);
    }

    /**
     * Index into ServerAccountStore's accounts, checked in onCreate.
     */
    public int position = 0;
    public int nextAction = 0;
    public String changePassIntent = null;
    /**
     * Defaults to true when the extra is missing.
     */
    public boolean newPassNumeric;
    /**
     * Holds the account at position, set only when position was in range.
     */
    public MobileAuthAccount controller = null;
    public String link = null;
    /**
     * Cleared in onCreate and set by clickedContinue; the next onResume, after the launched flow
     * returns, finishes the screen.
     */
    public boolean finishOnResume = false;

    @Override
    public final void onResume() {
        super.onResume();
        if (this.finishOnResume) {
            this.finish();
        }
    }

}

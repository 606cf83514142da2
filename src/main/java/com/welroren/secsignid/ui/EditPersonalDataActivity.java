/*
 * Lets the user change the email address of the identity held by PersonalDataController.instance.
 * onCreate pre-fills the field from the controller's queued EmailData and registers the activity
 * in the static instance field. Action bar button 4 reads the trimmed field. A non-empty address
 * from an EU locale first needs OK in the GDPR alert. submitEmail then either saves an empty
 * address at once, or runs local syntax checks and starts EmailValidationTask. Other screens reach
 * this one through instance and closeOnResume, which makes onResume finish it, and onDestroy
 * dismisses the controller's pending progress dialog.
 */
package com.welroren.secsignid.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.EnumNames;

import app.ui.handlers.EditFieldWatcher;
import app.identity.PersonalDataController;
import app.errors.KeyChainUtil;
import app.model.EmailData;
import app.resources.LayoutIds;
import app.resources.StringResources;
import app.resources.ViewIds;
import app.net.EmailValidationTask;
import ui.EuCountries;
import app.ui.IntSelectionListener;
import app.log.AppUtils;
import utils.LocaleHelper;

import java.util.HashMap;

public class EditPersonalDataActivity extends Activity implements IntSelectionListener {

    /**
     * Picks the last argument updateActionBar passes to setupActionBar: 4 when true, 0 when false.
     * submitEmail clears it on the empty-address path.
     */
    public boolean showBackButton = false;

    /**
     * Passes 4 as the last argument only while showBackButton is set; 4 is also the value onSelect
     * handles as the submit button. Call this again after changing showBackButton so the bar
     * matches the flag.
     */
    public final void updateActionBar() {

        if (this.showBackButton) {
            KeyChainUtil.setupActionBar(this, this, 3, StringResources.title_activity_edit_personal_data, 4);
        } else {
            KeyChainUtil.setupActionBar(this, this, 3, StringResources.title_activity_edit_personal_data, 0);
        }
    }

    /**
     * An empty address skips every check: it sets busy, asks the controller to save, resets the
     * back-button flag and hides the keyboard.
     */
    public final void submitEmail(final String pEmail) {

        if (pEmail.equals("")) {
            this.busy = true;
            PersonalDataController.instance.saveEmail();
            this.showBackButton = false;
            this.updateActionBar();
            AppUtils.hideKeyboard(this);
            return;
        }

        final String errorCheck;
        HashMap<Character, Integer> hashMap;

        // The first failing check sets errorCheck and breaks out of this do-while(false) block.
        // errorCheck is therefore assigned exactly once on each path, and null means every check
        // passed.
        validation:
        do {

            // countChars maps each character to its count, so a missing key means the character
            // does not occur anywhere in the address.
            hashMap = AppUtils.countChars(pEmail);
            final Integer integer = hashMap.get('@');

            if (integer == null || integer.intValue() != 1) {
                errorCheck = AppUtils.getAppContext().getString(StringResources.secsignid_emailvalidator_errorat);
                break;
            }

            // Space, comma, '<' and '>' are rejected anywhere in the address, each named after the
            // shared message.
            final Integer integer2 = hashMap.get(' ');
            if (integer2 != null) {
                errorCheck = AppUtils.getAppContext().getString(StringResources.secsignid_emailvalidator_errormustnotcontaincomplete) + " ' '.";
                break;
            }
            final Integer integer3 = hashMap.get(',');
            if (integer3 != null) {
                errorCheck = AppUtils.getAppContext().getString(StringResources.secsignid_emailvalidator_errormustnotcontaincomplete) + " ','.";
                break;
            }
            final Integer integer4 = hashMap.get('<');
            if (integer4 != null) {
                errorCheck = AppUtils.getAppContext().getString(StringResources.secsignid_emailvalidator_errormustnotcontaincomplete) + " '<'.";
                break;
            }
            final Integer integer5 = hashMap.get('>');
            if (integer5 != null) {
                errorCheck = AppUtils.getAppContext().getString(StringResources.secsignid_emailvalidator_errormustnotcontaincomplete) + " '>'.";
                break;
            }

            // With exactly one '@', split drops a trailing empty part, so "name@" yields one
            // element and reaches the else branch. "@x.de" yields an empty first part that fails
            // just below. Both report the domain-too-short message.
            final String[] split = pEmail.split("@");
            if (split != null && split.length == 2) {
                final String s2 = split[1];
                if (split[0].length() == 0) {
                    errorCheck = AppUtils.getAppContext().getString(StringResources.secsignid_emailvalidator_errordomaintooshort);
                    break;
                }

                final HashMap<Character, Integer> hashMap2 = AppUtils.countChars(s2);

                // From here the checks look only at the domain after '@', which needs at least one
                // dot and none of ';', ':' or space.
                final Integer integer6 = hashMap2.get('.');

                if (integer6 == null) {
                    errorCheck = AppUtils.getAppContext().getString(StringResources.secsignid_emailvalidator_errordot);
                } else if (hashMap2.get(';') != null) {
                    errorCheck = AppUtils.getAppContext().getString(StringResources.secsignid_emailvalidator_errormustnotcontain) + " ';'.";
                } else if (hashMap2.get(':') != null) {
                    errorCheck = AppUtils.getAppContext().getString(StringResources.secsignid_emailvalidator_errormustnotcontain) + " ':'.";
                } else if (hashMap2.get(' ') != null) {
                    errorCheck = AppUtils.getAppContext().getString(StringResources.secsignid_emailvalidator_errormustnotcontain) + " ' '.";
                } else {
                    // The domain needs at least four characters: "x.de" passes, "x.d" fails.
                    if (s2.length() < 4) {
                        errorCheck = AppUtils.getAppContext().getString(StringResources.secsignid_emailvalidator_errordomaintooshort);
                        break;
                    }

                    // A dot as first or last character of the domain, as in ".x.de" or "x.de.", is
                    // rejected.
                    if (s2.charAt(0) == '.' || s2.charAt(s2.length() - 1) == '.') {
                        errorCheck = AppUtils.getAppContext().getString(StringResources.secsignid_emailvalidator_errordomaindotatbeginning);
                        break;
                    }

                    // check for double .
                    for (int n = 1; n < pEmail.length(); ++n) {
                        if (pEmail.charAt(n) == '.' && pEmail.charAt(n - 1) == '.') {
                            errorCheck = AppUtils.getAppContext().getString(StringResources.secsignid_emailvalidator_errordoubledots);
                            break validation;
                        }
                    }
                    // Reached only after every check passed; null tells the code below to start
                    // EmailValidationTask.
                    errorCheck = null;
                }
            } else {
                errorCheck = AppUtils.getAppContext().getString(StringResources.secsignid_emailvalidator_errordomaintooshort);
            }
        } while (false);

        if (errorCheck != null) {
            // The message is the typo text formatted with the address, followed by the specific
            // reason; nothing is submitted.
            AppUtils.showErrorDialog(getString(StringResources.typo_in_email_title), getString(StringResources.typo_in_email_msg, pEmail) + " " + errorCheck);
        } else {
            final EmailValidationTask emailValidationTask = new EmailValidationTask(pEmail, this);
            // THREAD_POOL_EXECUTOR runs the task in parallel with other AsyncTasks instead of
            // queueing it on the default serial executor.
            emailValidationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        }
    }

    /**
     * Button 3 hides the keyboard and closes the screen, and button 4 submits the field's content.
     * Any other id is only logged.
     */
    @Override
    public final void onSelect(int buttonId) {
        EnumNames.logNumber(buttonId, "clicked Button ", " in EditPersonalDataActivity", "ActionBar");

        switch (buttonId) {

            case 3:
                AppUtils.hideKeyboard(this);
                this.finish();
                break;

            case 4:

                // Ignores taps while busy, which submitEmail sets when saving an empty address.
                if (this.busy) break;

                final EditText emailEdit = (EditText) findViewById(ViewIds.edit_personal_data_email_editview);
                // Because of trimming, a field holding only spaces counts as empty and is saved at
                // once, without the GDPR notice.
                final String email = emailEdit.getText().toString().trim();

                if (email.equals("")) {
                    this.submitEmail(email);
                    break;
                }

                // users in the EU have to confirm the GDPR notice first
                final String country;
                // API 24 added the locale list, so there the first locale's country is used. Older
                // versions read the single configuration locale.
                if (Build.VERSION.SDK_INT >= 24) {
                    country = LocaleHelper.getFirstLocale(getResources().getConfiguration().getLocales()).getCountry();
                } else {
                    country = getResources().getConfiguration().locale.getCountry();
                }
                final boolean isInEu = EuCountries.countryCodes.contains(country);
                AppUtils.logInfo("GDPRChecker", "Locale is " + country + ". This is " + (isInEu ? "in" : "not in") + " the EU.");

                // In the EU the address is submitted only from the alert's OK action. The abort
                // action is null, so cancelling leaves the field unchanged and sends nothing.
                if (isInEu) {
                    final String title = getString(StringResources.gdpr_alert_title);
                    final String description = getString(StringResources.gdpr_alert_msg);
                    final String okTitle = getString(StringResources.button_ok);
                    final String cancelTitle = getString(StringResources.button_abort);
                    final Runnable positiveAction = new Runnable() {
                        @Override
                        public void run() {
                            submitEmail(email);
                        }
                    };
                    AppUtils.showAlertDialog(title, description, okTitle, cancelTitle, positiveAction, null);
                } else {
                    this.submitEmail(email);
                }

                break;

        }
    }

    /**
     * Set while an empty address is being saved; it blocks further submit taps in onSelect.
     */
    public boolean busy = false;
    /**
     * Set by EmailConfirmNoticeViewActivity through the static instance; onResume finishes the
     * screen when it is true.
     */
    public boolean closeOnResume = false;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_edit_personal_data);

        // setup toolbar
        this.updateActionBar();

        final TextView changeEmailTextView = (TextView) findViewById(ViewIds.edit_personal_data_email_textview);
        // PersonalDataController.instance and its identity must be set before this screen opens,
        // because the label embeds the identity's userId.
        final String label = getString(StringResources.newdesign_change_email_title, PersonalDataController.instance.identity.userId);
        changeEmailTextView.setText(label);

        ((TextView) findViewById(ViewIds.edit_personal_data_email_textview)).setGravity(1 | 16);
        ((EditText) findViewById(ViewIds.edit_personal_data_email_editview)).setGravity(1 | 16);

        ((TextView) findViewById(ViewIds.edit_personal_data_email_textview)).setTypeface(AppUtils.getRegularTypeface(this));
        ((TextView) findViewById(ViewIds.edit_personal_data_description_textview)).setTypeface(AppUtils.getRegularTypeface(this));
        ((EditText) findViewById(ViewIds.edit_personal_data_email_editview)).setTypeface(AppUtils.getRegularTypeface(this));

        // Published during creation so other screens can reach this activity; onResume sets it
        // again.
        EditPersonalDataActivity.instance = this;

        // set buttons
        final EditText emailEdit = (EditText) findViewById(ViewIds.edit_personal_data_email_editview);
        emailEdit.addTextChangedListener(new EditFieldWatcher(this, emailEdit, 1));

        // Asks for the soft keyboard to show when the window opens, so typing can start at once.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        String email = "";
        // The controller's queue is cast to EmailData, so it must be null or an EmailData. An
        // address left in the queue pre-fills the field; otherwise the field starts empty.
        final EmailData queuedEmail = (EmailData) PersonalDataController.instance.queue;
        if (queuedEmail != null) {
            final String queuedEmail2 = queuedEmail.email;
            if (queuedEmail2 != null) {
                email = queuedEmail2;
            }
        }
        // Keeps the initial address. onSelect submits the field's current text, not this value.
        this.email = email;
        final EditText emailEdit2 = (EditText) findViewById(ViewIds.edit_personal_data_email_editview);
        emailEdit2.setText(email);
    }

    @Override
    public final void onDestroy() {
        final PersonalDataController instance = PersonalDataController.instance;
        if (instance != null) {
            final Activity instance2 = EditPersonalDataActivity.instance;
            // The controller's progress dialog is dismissed when the static instance is this
            // screen or is not yet destroyed. The cast requires pending to be a ProgressDialog.
            if (instance2 != null && (instance2 == this || !instance2.isDestroyed())) {
                final Dialog pending = (ProgressDialog) instance.pending;
                if (pending != null) {
                    pending.dismiss();
                }
            }
        }
        // The dismiss runs before super.onDestroy, while the activity is still alive.
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Takes back the static instance on every return to the foreground.
        EditPersonalDataActivity.instance = this;
        if (this.closeOnResume) {
            // The flag is cleared before finish so it fires only once, for example after the
            // continue button in EmailConfirmNoticeViewActivity set it.
            this.closeOnResume = false;
            this.finish();
        }
    }

    /**
     * Holds the most recent EditPersonalDataActivity that was created or resumed.
     * EmailConfirmNoticeViewActivity writes closeOnResume through it, and onDestroy compares it
     * with this.
     */
    public static EditPersonalDataActivity instance = null;

    // the email string
    public String email;

}

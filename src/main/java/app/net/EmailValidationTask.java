/*
 * Checks an email address off the UI thread with simple format rules and then a DNS lookup of its
 * domain, and back on the UI thread either saves it through PersonalDataController or shows a
 * correction dialog. AsyncTask hands the Boolean from doInBackground to onPostExecute, so the
 * network lookup never runs on the main thread.
 */
package app.net;

import android.os.AsyncTask;

import app.identity.PersonalDataController;
import app.log.AppUtils;
import app.resources.StringResources;
import app.ui.handlers.EditPersonalDataTask;

import com.welroren.secsignid.ui.EditPersonalDataActivity;

public final class EmailValidationTask extends AsyncTask<Void, Void, Boolean> {
    public final EditPersonalDataActivity activity;
    public final String email;

    public EmailValidationTask(String str, EditPersonalDataActivity activity) {
        this.email = str;
        this.activity = activity;
    }

    @Override
    public final Boolean doInBackground(Void... voids) {
        // Addresses shorter than six characters are rejected before any counting or network work.
        if (this.email == null || this.email.length() < 6) {
            return Boolean.FALSE;
        }
        int i = 0;
        int i2 = 0;
        // Dots and at signs are counted across the whole address, so "a.b@cd" passes the next
        // check even though its only dot is before the '@'.
        for (int i3 = 0; i3 < this.email.length(); i3++) {
            if (this.email.charAt(i3) == '.') {
                i++;
            } else if (this.email.charAt(i3) == '@') {
                i2++;
            }
        }
        if (i2 != 1 || i < 1) {
            return Boolean.FALSE;
        }
        // split drops trailing empty strings, so "a.bc@" gives one element and is rejected here.
        String[] split = this.email.split("@");
        if (split == null || split.length != 2) {
            return Boolean.FALSE;
        }
        String str = split[1];
        // The domain part needs at least four characters, e.g. "x.io".
        if (str == null || str.length() < 4) {
            return Boolean.FALSE;
        }
        return (AppUtils.isDomainResolvable(str) || AppUtils.isDomainResolvable("www." + str)) ? Boolean.TRUE : Boolean.FALSE;
    }

    @Override
    public final void onPostExecute(Boolean bool) {
        EditPersonalDataActivity activity = this.activity;
        String str = this.email;
        boolean booleanValue = bool;
        AppUtils.logInfo("Email", str + " " + booleanValue);
        if (booleanValue) {
            // busy is set before saveEmail is called, and the back button is hidden before the
            // action bar is refreshed.
            activity.busy = true;
            PersonalDataController.instance.saveEmail();
            activity.showBackButton = false;
            activity.updateActionBar();
            AppUtils.hideKeyboard(activity);
        } else {
            String str2 = " ";
            // When the lower-cased address ends in ".con", an extra hint is appended to the
            // message; otherwise only a single space is appended.
            String stringBuilder = str.toLowerCase().endsWith(".con") ? str2 + activity.getString(StringResources.typo_in_email_concom) : str2;
            AppUtils.showAlertDialog(activity.getString(StringResources.typo_in_email_title), activity.getString(StringResources.typo_in_email_msg, new Object[]{str}) + stringBuilder, activity.getString(StringResources.menu_edit), activity.getString(StringResources.continue_button), new EditPersonalDataTask(activity, 0), new EditPersonalDataTask(activity, 1));
        }
    }
}

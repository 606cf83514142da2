package app.ui.handlers;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.identity.PersonalDataController;
import app.log.AppUtils;
import app.resources.ViewIds;

import com.welroren.secsignid.ui.EditPersonalDataActivity;

/**
 * The two buttons of the "typo in email" dialog. Mode 0 (edit) puts the cursor back into the email
 * field; mode 1 (continue) saves the address as it is, like a valid address.
 */
public final class EditPersonalDataTask implements Runnable {
    public final EditPersonalDataActivity activity;
    public final int mode;

    public EditPersonalDataTask(EditPersonalDataActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                EditText emailEdit = (EditText) activity.findViewById(ViewIds.edit_personal_data_email_editview);
                emailEdit.requestFocus();
                emailEdit.setSelection(emailEdit.getText().length());
                InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(emailEdit, InputMethodManager.SHOW_IMPLICIT);
                return;
            }
            default: {
                activity.busy = true;
                PersonalDataController.instance.saveEmail();
                activity.showBackButton = false;
                activity.updateActionBar();
                AppUtils.hideKeyboard(activity);
                return;
            }
        }
    }
}

package app.ui.handlers;

import app.identity.PersonalDataController;
import app.log.AppUtils;

import com.welroren.secsignid.ui.EditPersonalDataActivity;

public final class DialogClickListener implements Runnable {
    public final int kind;
    public final EditPersonalDataActivity activity;

    public DialogClickListener(EditPersonalDataActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Kind 0 only clears busy. Any other kind reloads personal data, clears loading before
        // updateViews, and dismisses the dialog last.
        switch (kind) {
            case 0: {
                this.activity.busy = false;
                return;
            }
            default: {
                PersonalDataController.instance.reload();
                EditPersonalDataActivity current = this.activity;
                current.loading = false;
                current.updateViews();
                AppUtils.dismissDialog(EditPersonalDataActivity.dialog);
                return;
            }
        }
    }
}

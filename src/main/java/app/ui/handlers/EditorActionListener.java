/*
 * Routes the keyboard Done action of several text fields to the matching step of the ID creation
 * or password screen, chosen by the mode given at construction. Mode 0 checks the short name, mode
 * 1 submits the password, mode 2 checks another server, and any other mode verifies the password.
 */
package app.ui.handlers;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.welroren.secsignid.ui.CreateBelvoLixIdActivity;
import com.welroren.secsignid.ui.PasswordInputActivity;

/**
 * One listener class serves several input fields. Modes 0–2 need a CreateBelvoLixIdActivity and any
 * other mode a PasswordInputActivity, otherwise the cast throws ClassCastException.
 */
public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final Activity activity;
    public final int mode;

    public EditorActionListener(Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // Actions other than Done are ignored. Every case returns false either way, which leaves
        // the field's default Done handling in place.
        switch (mode) {
            case 0:
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    ((CreateBelvoLixIdActivity) this.activity).checkUserShortName();
                    return false;
                }
                return false;
            case 1:
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    ((CreateBelvoLixIdActivity) this.activity).submitPassword();
                    return false;
                }
                return false;
            case 2:
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    ((CreateBelvoLixIdActivity) this.activity).checkOtherServer();
                    return false;
                }
                return false;
            // Any mode above 2, and any negative mode, verifies the password.
            default:
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    ((PasswordInputActivity) this.activity).verifyPassword();
                    return false;
                }
                return false;
        }
    }
}

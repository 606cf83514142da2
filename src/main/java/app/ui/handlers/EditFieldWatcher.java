/*
 * Tracks whether an edit field differs from its saved value and updates the owning activity's
 * action bar. Only afterTextChanged acts. beforeTextChanged and onTextChanged return at once for
 * every mode. Mode 0 compares against the EditDescriptionActivity account's description and sets
 * editing. Any other mode compares against EditPersonalDataActivity's email and sets
 * showBackButton.
 */
package app.ui.handlers;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.welroren.secsignid.ui.EditDescriptionActivity;
import com.welroren.secsignid.ui.EditPersonalDataActivity;

public final class EditFieldWatcher implements TextWatcher {
    public final int mode;
    public final Activity activity;
    public final EditText editText;

    public EditFieldWatcher(Activity activity2, EditText editText2, int eventCategoryId ) {
        mode = eventCategoryId;
        activity = activity2;
        editText = editText2;
    }

    private void handleBefore( CharSequence chars, int position, int i2, int i3 ) {
    }

    private void handleChanging( CharSequence chars, int position, int i2, int i3 ) {
    }

    private void handleChanged( CharSequence chars, int position, int i2, int i3 ) {
    }

    private void handleAfter( CharSequence chars, int position, int i2, int i3 ) {
    }

    public void beforeTextChanged( CharSequence chars, int position, int i2, int i3 ) {
        switch ( mode ) {
            default:
                return;
        }
    }

    public void onTextChanged( CharSequence chars, int position, int i2, int i3 ) {
        switch ( mode ) {
            default:
                return;
        }
    }

    public void afterTextChanged( Editable editable ) {
        switch ( mode ) {
            case 0:
            {
                String s1 = editText.getText().toString();
                // String.equals is case-sensitive, so changing "Work" to "work" sets editing to
                // true. Typing back the exact saved text clears it. A null description never
                // equals the text, so editing stays true.
                if ( !s1.equals ( ( (EditDescriptionActivity)activity ).account.accountDescription ) ) {
                    ( (EditDescriptionActivity)activity ).editing = true;
                    ( (EditDescriptionActivity)activity ).updateActionBarButtons();
                } else {
                    ( (EditDescriptionActivity)activity ).editing = false;
                    ( (EditDescriptionActivity)activity ).updateActionBarButtons();
                }
                break;
            }
            // In this branch the activity must be an EditPersonalDataActivity, or the casts throw
            // ClassCastException.
            default:
            {
                String s1 = editText.getText().toString();
                // The same exact comparison applies: any difference from the stored email shows
                // the back button, and a null email always counts as changed.
                if ( !s1.equals( ( (EditPersonalDataActivity)activity ).email ) ) {
                    ( (EditPersonalDataActivity)activity ).showBackButton = true;
                    ( (EditPersonalDataActivity)activity ).updateActionBar();
                } else {
                    ( (EditPersonalDataActivity)activity ).showBackButton = false;
                    ( (EditPersonalDataActivity)activity ).updateActionBar();
                }
            }
        }
    }

}

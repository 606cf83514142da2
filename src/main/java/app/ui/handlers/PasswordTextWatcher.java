/*
 * Text watcher whose only real work is in afterTextChanged; the before and on callbacks route to
 * empty helpers. Kind 0 expects a PasswordInputActivity and starts verification once the typed
 * length equals its passwordLength. Any other kind expects an EditText and widens its letter
 * spacing while it holds text.
 */
package app.ui.handlers;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;

import com.welroren.secsignid.ui.PasswordInputActivity;

import app.resources.ViewIds;

public final class PasswordTextWatcher implements TextWatcher
{
	public final KeyEvent.Callback target;

	public final int kind;

	private void ignoreOnChange (CharSequence s, int start, int before, int count)
	{

	}

	private void ignoreChangeD (CharSequence s, int start, int before, int count)
	{

	}

	@Override
	public final void beforeTextChanged (CharSequence charSequence, int i, int i1, int i2)
	{
		int t = this.kind;
		if (t != 0)
		{
			if (t != 1)
			{
				return;
			}
			this.ignoreChangeD (charSequence, i, i1, i2);
		} else
		{
			this.ignoreOnChange (charSequence, i, i1, i2);
		}
	}

	private void ignoreBeforeChange (CharSequence s, int start, int before, int count)
	{

	}

	//onTextChanged: not implemented.

	private void ignoreChangeC (CharSequence s, int start, int before, int count)
	{

	}

	@Override
	public final void onTextChanged (CharSequence charSequence, int i, int i1, int i2)
	{
		int t = this.kind;
		if (t != 0)
		{
			if (t != 1)
			{
				return;
			}
			this.ignoreChangeC (charSequence, i, i1, i2);
		}
	}

	private final void updateRestoreTokenText (Editable s)
	{
		// Spacing is in ems: 1.1 while any character is present, back to 0 when the field is
		// emptied.
		if (s.length () > 0)
		{
			((EditText) (target)).setLetterSpacing (1.1f);
		} else
		{
			((EditText) (target)).setLetterSpacing (0);
		}
	}

	@Override
	public final void afterTextChanged (Editable editable)
	{
		int t = this.kind;
		if (t != 0)
		{
			updateRestoreTokenText (editable);
		} else
		{
			final PasswordInputActivity act = ((PasswordInputActivity) target);
			// A passwordLength of 0 or less disables automatic verification.
			if (act.passwordLength > 0)
			{
				// Only exact equality triggers, so with passwordLength 6 the sixth typed character
				// starts verification, while a paste that jumps from 5 to 7 characters does not.
				if (editable.length () == act.passwordLength)
				{
					act.findViewById (ViewIds.password_input_verify_layout).setVisibility (0);
					((AnimationDrawable) ((ImageView) act.findViewById (ViewIds.password_input_progress_animation)).getBackground ()).start ();
					// Handler() binds to the calling thread's Looper; the task runs 30 ms later
					// with this watcher as its argument.
					new Handler ().postDelayed (new TaskRunnable (6, this), 30);
				}
			}
		}
	}

	public PasswordTextWatcher (KeyEvent.Callback target, int kind)
	{
		this.kind = kind;
		this.target = target;
	}
}

/*
 * Editor action listener whose kind picks the RestoreActivity step to run when the keyboard's done
 * action fires. Kind 0 checks the user short name, 1 submits the passwords, 2 submits the
 * restoration request, 3 validates the restore code, and any other value checks the other server.
 * Each handler returns false, so TextView still applies its own handling of the action.
 */
package app.ui.handlers;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.welroren.secsignid.ui.RestoreActivity;

//Forwards the done action of the restore wizard's input fields to the activity.
public final class RestoreEditorActionListener implements TextView.OnEditorActionListener
{
	/**
	 * Receiver of every step call; each handler invokes exactly one of its methods.
	 */
	public final RestoreActivity activity;

	/**
	 * Fixed at construction; values outside 0 to 3 all fall through to the other-server check.
	 */
	public final int kind;

	private final boolean userNameDone (TextView textView, int i, KeyEvent event)
	{
		// Other actions do nothing.
		if (i == EditorInfo.IME_ACTION_DONE)
		{
			this.activity.checkUserShortName ();
		}
		return false;
	}

	private final boolean restoreCodeEntered (TextView textView, int i, KeyEvent event)
	{
		if (i == EditorInfo.IME_ACTION_DONE)
		{
			this.activity.validateRestoreCode ();
		}
		return false;
	}

	private final boolean otherServerDone (TextView textView, int i, KeyEvent event)
	{
		if (i == EditorInfo.IME_ACTION_DONE)
		{
			this.activity.checkOtherServer ();
		}
		return false;
	}

	private final boolean passwordsDone (TextView textView, int i, KeyEvent event)
	{
		RestoreActivity act = this.activity;
		if (i == EditorInfo.IME_ACTION_DONE)
		{
			act.submitPasswords ();
		}
		return false;
	}

	private final boolean restorationRequestDone (TextView textView, int i, KeyEvent event)
	{
		RestoreActivity act = this.activity;
		if (i == EditorInfo.IME_ACTION_DONE)
		{
			act.submitRestorationRequest ();
		}
		return false;
	}

	@Override
	public final boolean onEditorAction (TextView textView, int i, KeyEvent event)
	{
		switch (this.kind)
		{
			case 0 ->
			{
				return this.userNameDone (textView, i, event);
			}
			case 1 ->
			{
				return this.passwordsDone (textView, i, event);
			}
			case 2 ->
			{
				return this.restorationRequestDone (textView, i, event);
			}
			case 3 ->
			{
				return this.restoreCodeEntered (textView, i, event);
			}

			default ->
			{
				return this.otherServerDone (textView, i, event);
			}

		}
	}

	public RestoreEditorActionListener (RestoreActivity activity, int i)
	{
		this.kind = i;
		this.activity = activity;
	}
}

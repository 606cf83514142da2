/*
 * Deferred UI step for three screens chosen by kind: 0 runs a create wizard step on a
 * CreateBelvoLixIdActivity, 1 opens an account on MainActivity, and any other value runs a restore
 * wizard step on a RestoreActivity. The wizard steps clear the activity's busy flag. They then
 * either launch a biometric activity, with the intent picked by API level, or reveal an input
 * field, raise the soft keyboard and focus it. The two extras hold two intents for wizard steps,
 * and a server address and user name for kind 1, which the four-argument constructor sets.
 */
package app.ui.handlers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.welroren.secsignid.ui.CreateBelvoLixIdActivity;
import com.welroren.secsignid.ui.MainActivity;
import com.welroren.secsignid.ui.RestoreActivity;

import app.account.MobileAuthAccount;
import app.log.AppUtils;
import app.resources.StringResources;
import app.resources.ViewIds;
import app.store.ServerAccountStore;

public final class WizardStepRunnable implements Runnable
{
	/**
	 * 0, 1 or any other value, as dispatched in run.
	 */
	public final int kind;

	public final Activity activity;

	/**
	 * Wizard step number for kind 0 and the restore kinds, a port number for kind 1.
	 */
	public final int step;

	/**
	 * Intent used on API 28 and above for wizard kinds, server address String for kind 1.
	 */
	public final Object firstExtra;

	/**
	 * Intent used below API 28 for wizard kinds, user name String for kind 1.
	 */
	public final Object secondExtra;

	/**
	 * For wizard kinds; with kind 1, openAccount would cast these intents to String and throw
	 * ClassCastException.
	 */
	public WizardStepRunnable (Activity act, int step, Intent intent, Intent firstIntent, Intent secondIntent, int kind)
	{
		this.kind = kind;
		this.activity = act;
		this.step = step;
		this.firstExtra = firstIntent;
		this.secondExtra = secondIntent;
	}

	final void handleRestoreStep ()
	{
		final RestoreActivity act = ((RestoreActivity) this.activity);
		act.busy = false;

		var restoreBiometricsIntent = ((Intent) this.firstExtra);
		var legacyBiometricsIntent = ((Intent) this.secondExtra);

		// On step 4 with biometrics available, the password fields and help button are hidden and
		// a biometric activity is started. It uses request code 3 on API 28 and above and 1 below,
		// which the activity's result handling must tell apart.
		if (this.step == 4)
		{
			if (act.biometricsAvailable)
			{
				act.findViewById (ViewIds.restoration_wizard_password_editview1).setVisibility (View.INVISIBLE);
				act.findViewById (ViewIds.restoration_wizard_password_editview2).setVisibility (View.INVISIBLE);
				act.findViewById (ViewIds.restore_help_button).setVisibility (View.INVISIBLE);
				if (Build.VERSION.SDK_INT >= 28)
				{
					act.startActivityForResult (restoreBiometricsIntent, 3);
				} else
				{
					act.startActivityForResult (legacyBiometricsIntent, 1);
				}
			} else
			{
				// Visibility 0 is View.VISIBLE.
				act.findViewById (ViewIds.restoration_wizard_password_editview1).setVisibility (0);
				act.findViewById (ViewIds.restoration_wizard_password_editview2).setVisibility (0);
				act.findViewById (ViewIds.restore_help_button).setVisibility (0);
				// Looks the field up through the static RestoreActivity.instance rather than act,
				// so both must be the same running activity.
				EditText editTextRegKey = (EditText) (RestoreActivity.instance.findViewById (ViewIds.restoration_wizard_password_editview1));
				InputMethodManager inputManager = (InputMethodManager) act.getSystemService (Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput (editTextRegKey, InputMethodManager.SHOW_IMPLICIT);
				editTextRegKey.requestFocus ();
			}
		} else if (this.step == 0)
		{
			EditText editTextRegKey = (EditText) (RestoreActivity.instance.findViewById (ViewIds.restoration_wizard_usershortname_editview));
			InputMethodManager inputManager = (InputMethodManager) act.getSystemService (Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput (editTextRegKey, InputMethodManager.SHOW_IMPLICIT);
			editTextRegKey.requestFocus ();
		} else if (this.step == 1)
		{
			EditText editTextRegKey = (EditText) (RestoreActivity.instance.findViewById (ViewIds.restoration_wizard_restoration_editview));
			InputMethodManager inputManager = (InputMethodManager) act.getSystemService (Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput (editTextRegKey, InputMethodManager.SHOW_IMPLICIT);
			editTextRegKey.requestFocus ();
		} else if (this.step == 2)
		{
			// A skipped SMS step switches the header and hint to SMS wording; the progress text is
			// the same in both branches.
			if (act.restoreController != null && act.restoreController.restoreSmsSkipped)
			{
				TextView tv = (TextView) (act.findViewById (ViewIds.restore_wizard_3_header_textview));
				tv.setText (StringResources.restore_wizard_subsubheader3_sms);
				EditText et = (EditText) (act.findViewById (ViewIds.restoration_wizard_restoration_mail_editview));
				et.setHint (StringResources.restore_wizard_sms_hint);
				tv = (TextView) (act.findViewById (ViewIds.restore_wizard_3_progress_text));
				tv.setText (StringResources.create_wizard_verifying_restoration_mail);
			} else
			{
				TextView tv = (TextView) (act.findViewById (ViewIds.restore_wizard_3_header_textview));
				tv.setText (StringResources.restore_wizard_subsubheader3);
				EditText et = (EditText) (act.findViewById (ViewIds.restoration_wizard_restoration_mail_editview));
				et.setHint (StringResources.restore_wizard_mail_hint);
				tv = (TextView) (act.findViewById (ViewIds.restore_wizard_3_progress_text));
				tv.setText (StringResources.create_wizard_verifying_restoration_mail);
			}
			// Runs after the texts above are set, before focus moves to the mail field.
			act.updateHelpMailText ();
			EditText editTextRegKey = (EditText) (RestoreActivity.instance.findViewById (ViewIds.restoration_wizard_restoration_mail_editview));
			InputMethodManager inputManager = (InputMethodManager) act.getSystemService (Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput (editTextRegKey, InputMethodManager.SHOW_IMPLICIT);
			editTextRegKey.requestFocus ();
		}
	}

	/**
	 * The activity must be a CreateBelvoLixIdActivity. Step 1 handles password or biometric entry
	 * and step 0 the user name. Other steps only clear busy.
	 */
	final void handleCreateStep ()
	{
		final CreateBelvoLixIdActivity act = ((CreateBelvoLixIdActivity) this.activity);
		act.busy = false;

		var createBiometricsIntent = ((Intent) this.firstExtra);
		var legacyBiometricsIntent = ((Intent) this.secondExtra);

		if (this.step == 1)
		{
			// Same biometric flow as the restore wizard, with request codes 3 and 1.
			if (act.biometricsMode)
			{
				act.findViewById (ViewIds.create_wizard_password_editview1).setVisibility (View.INVISIBLE);
				act.findViewById (ViewIds.create_wizard_password_editview2).setVisibility (View.INVISIBLE);
				act.findViewById (ViewIds.create_help_button).setVisibility (View.INVISIBLE);
				if (Build.VERSION.SDK_INT >= 28)
				{
					act.startActivityForResult (createBiometricsIntent, 3);
				} else
				{
					act.startActivityForResult (legacyBiometricsIntent, 1);
				}
			} else
			{
				act.findViewById (ViewIds.create_wizard_password_editview1).setVisibility (0);
				act.findViewById (ViewIds.create_wizard_password_editview2).setVisibility (0);
				act.findViewById (ViewIds.create_help_button).setVisibility (0);
				EditText editTextRegKey = (EditText) (CreateBelvoLixIdActivity.instance.findViewById (ViewIds.create_wizard_password_editview1));
				InputMethodManager inputManager = (InputMethodManager) act.getSystemService (Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput (editTextRegKey, InputMethodManager.SHOW_IMPLICIT);
				editTextRegKey.requestFocus ();
			}
		} else if (this.step == 0)
		{
			// Step 0 only focuses the short name field.
			EditText editTextRegKey = (EditText) (CreateBelvoLixIdActivity.instance.findViewById (ViewIds.create_wizard_usershortname_editview));
			InputMethodManager inputManager = (InputMethodManager) act.getSystemService (Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput (editTextRegKey, InputMethodManager.SHOW_IMPLICIT);
			editTextRegKey.requestFocus ();
		}

	}

	/**
	 * Builds the server string for lookup: if getPort returns 443 and the address is "h", step 443
	 * gives "h", while step 8443 gives "h:8443".
	 */
	final void openAccount ()
	{
		String serverPort = null;
		int port = AppUtils.getPort ();
		if (this.step == port)
		{
			serverPort = ((String) this.firstExtra);
		} else
		{
			serverPort = ((String) this.firstExtra) + ":" + this.step;
		}
		// The lookup uses the user name from secondExtra and the built server string, and its
		// result goes straight to authenticateAutomatically.
		MobileAuthAccount mobileAuthAcc = ServerAccountStore.getInstance ().findAccount ((String) this.secondExtra, serverPort, true);
		MainActivity mainActivity = ((MainActivity) this.activity);
		mainActivity.authenticateAutomatically (mobileAuthAcc);
	}

	@Override
	public final void run ()
	{
		int i = this.kind;
		if (i == 0)
		{
			this.handleCreateStep ();
			return;
		}
		if (i == 1)
		{
			this.openAccount ();
			return;
		}
		this.handleRestoreStep ();
	}

	/**
	 * Fixes kind at 1, storing the port in step and the address and user in the extras.
	 */
	public WizardStepRunnable (MainActivity act, int step, String serverport, String user)
	{
		this.kind = 1;
		this.activity = act;
		this.step = step;
		this.firstExtra = serverport;
		this.secondExtra = user;
	}
}

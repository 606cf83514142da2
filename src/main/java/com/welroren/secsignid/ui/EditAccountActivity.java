/*
 * Edits one enabled account, chosen by the "position" intent extra as an index into
 * ServerAccountStore.accounts. onCreate checks that index, loads the account, sets the title and
 * can jump straight to the device list or the email settings. An invalid index or a null account
 * leads to an error report dialog and closes the screen. Most actions first test two lock states:
 * the key-recoverable state shows a dialog, and identityState 6 shows an error. Otherwise they
 * open ExplanationActivity with a nextAction code and the same position. onResume redraws the
 * key-protection radios and the secure-hardware indicator each time the screen returns. The static
 * field current points at the instance that was last created or resumed.
 */
package com.welroren.secsignid.ui;

import app.account.MobileAuthAccount;
import app.errors.KeyChainUtil;
import app.log.AppUtils;
import app.resources.LayoutIds;
import app.resources.StringResources;
import app.resources.ViewIds;
import app.store.ServerAccountStore;
import app.ui.IntSelectionListener;
import app.ui.handlers.EditAccountActionTask;
import app.ui.handlers.MainActionTask;
import app.ui.handlers.MessageTask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyInfo;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.EnumNames;

import java.security.KeyStore;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;

import java.util.LinkedList;

public class EditAccountActivity extends Activity implements IntSelectionListener {

	/**
	 * Set only when onCreate finds a valid account. The click handlers and onResume dereference it
	 * without a null check.
	 */
	public MobileAuthAccount account;
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_edit_account_new_design);
		((TextView)this.findViewById(ViewIds.edit_account_description_textview)).setTypeface(AppUtils.getRegularTypeface(this));
		((TextView)this.findViewById(ViewIds.edit_account_private_key_header)).setTypeface(AppUtils.getRegularTypeface(this));
		((TextView)this.findViewById(ViewIds.edit_account_change_pass_button)).setTypeface(AppUtils.getRegularTypeface(this));
		((TextView)this.findViewById(ViewIds.edit_account_restoration_settings_button)).setTypeface(AppUtils.getRegularTypeface(this));
		((TextView)this.findViewById(ViewIds.edit_account_devices_of_id_button)).setTypeface(AppUtils.getRegularTypeface(this));
		((TextView)this.findViewById(ViewIds.edit_account_new_key_pair_button)).setTypeface(AppUtils.getRegularTypeface(this));
		((TextView)this.findViewById(ViewIds.edit_account_new_email_button)).setTypeface(AppUtils.getRegularTypeface(this));
		((TextView)this.findViewById(ViewIds.edit_account_disable_id_button)).setTypeface(AppUtils.getRegularTypeface(this));
		
		((TextView)this.findViewById(ViewIds.radio_keyprotection_pin)).setTypeface(AppUtils.getRegularTypeface(this));
		((TextView)this.findViewById(ViewIds.radio_keyprotection_password)).setTypeface(AppUtils.getRegularTypeface(this));
		((TextView)this.findViewById(ViewIds.radio_keyprotection_fingerprint)).setTypeface(AppUtils.getRegularTypeface(this));
		((TextView)this.findViewById(ViewIds.edit_account_private_key_saved_in_tee)).setTypeface(AppUtils.getRegularTypeface(this));
		
		KeyChainUtil.setupActionBar(this, this, 3, StringResources.title_activity_edit_account, 0);
		
		// This is set before the position is checked, so current can point at an instance that is
		// about to finish.
		EditAccountActivity.current = this;
		
		// A missing extra gives 0, which means the first enabled account.
		int pos = this.getIntent().getIntExtra("position", 0);
		// The check accepts only 0 ≤ pos < size. For example, with 3 enabled accounts, positions 0
		// to 2 pass and position 3 goes to the error branch.
		if (pos < ((LinkedList) ServerAccountStore.getInstance().accounts).size() && pos >= 0) {
			this.account = ServerAccountStore.getInstance().getAccountAt(pos);
			// The store can still return null for an index that is in range, so this case gets its
			// own report.
			if (this.account == null) {
				AppUtils.logWarning("EditAccountActivity",
						"The Account to edit is null. (pos:" + pos
								+ "). Enabled Accounts Count: "
								+ ((LinkedList) ServerAccountStore.getInstance().accounts).size());
				// Write an error report
				sendErrorReport();
				// Close the activity
				this.finish();
				// Returning here keeps the rest of onCreate from using the null account.
				return;
			}

			AppUtils.logError("EditAccountActivity", "Editing Account " + (this.account).userId);
			this.setTitle(getString(StringResources.title_activity_edit_account) + " \""
					+ this.account.userId + "\"");
			
			((Button)this.findViewById(ViewIds.edit_account_change_pass_button)).setText(getString(StringResources.title_activity_password_input2, this.account.hasPinLength()?"code":getString(StringResources.password_input_word)));
			
			// Both extras can be set. In that case the device screen is started first and the
			// email screen after it, and each one passes through the lock checks.
			if (this.getIntent().getBooleanExtra("showDeviceList", false)) {
				this.clickedOnDevices(null);
			}
			if (this.getIntent().getBooleanExtra("showEmailSettings", false)) {
				this.clickedOnNewEmail(null);
			}
		} else {
			// When the index is out of range, the error report is sent and the screen is closed.
			AppUtils.logWarning("EditAccountActivity",
					"The pos " + pos
					+ " in the intent is not a valid enabled account. Enabled Accounts Count: "
					+ ((LinkedList) ServerAccountStore.getInstance().accounts).size());
			sendErrorReport();
			this.finish();
		}
    }

	/**
	 * Builds a plain-text description of the app and the device, then offers to send it. It uses
	 * the main activity as context when one is active, then the app context, and this activity
	 * only as a last resort.
	 */
	public final void sendErrorReport() {
		Context ctx = MainActivity.activeInstance;
		if (ctx == null)
			ctx = AppUtils.getAppContext();
		if (ctx == null)
			ctx = this;

		String appversion = "";
		// If the package info cannot be read, the exception is ignored and the report starts at
		// the Android line with no version line.
		try {
			PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			appversion += "App Version (" + packageInfo.packageName + "): "
					+ packageInfo.versionName + " ("
					+ packageInfo.versionCode + ")\n";
		} catch (Exception e) {
		}
		String errorMsg = appversion + "Android: " + Build.VERSION.RELEASE + " ("
				+ Build.VERSION.INCREMENTAL + "/" + Build.VERSION.CODENAME
				+ "/SDK " + Build.VERSION.SDK_INT + "/" + Build.ID + ")\n"
				+ "Device: " + Build.MANUFACTURER + " " + Build.MODEL + " "
				+ Build.PRODUCT + " (" + Build.BRAND + ")\n"
				+ "Action: Edit Account" + "\n\n";
		// The runnable is handed to the dialog alongside the send-email label, while the not-now
		// button gets null. The dialog strings come from ctx rather than from this activity.
		Runnable r = new MessageTask(this, ctx, errorMsg);
		AppUtils.showAlertDialog(
				ctx.getString(StringResources.secsignid_edit_error_alert_title),
				ctx.getString(StringResources.secsignid_edit_error_alert_msg),
				ctx.getString(StringResources.secsignid_private_key_error_saving_alert_email_send_email),
				ctx.getString(StringResources.button_notnow),
				r,
				null);
	}

    @Override
    public final void onSelect(int id) {
    	EnumNames.logNumber(id, "clicked Button ", " in EditAccountActivity", "ActionBar");
    	// Only 3, the id given to setupActionBar in onCreate, closes the screen; any other id is
    	// only logged.
    	switch(id) {
    	case 3:
    		this.finish();
    		break;
    	}
    }
    
    public void clickedOnNewKeyPair(View v) {
    	// Unlike the other navigation handlers, this one has no key-recoverable check. Only
    	// identityState 6 blocks it.
    	if(this.account.identityState == 6) {
    		EditAccountActivity.showLockedAlert();
    	} else {
    		Intent newScreen = new Intent(this, ExplanationActivity.class);
    	    newScreen.putExtra("nextAction", 2);
    		// The position is taken from this screen's own intent, so the next screen resolves the
    		// same index in accounts.
    		newScreen.putExtra("position", getIntent().getIntExtra("position", 0));
    		newScreen.putExtra("title", this.getString(StringResources.explanation_view_newkeypair_title));
    		newScreen.putExtra("text", this.getString(StringResources.explanation_view_newkeypair_text));
    		this.startActivity(newScreen);
    	} 
    }

    public void clickedOnNewEmail(View v) {
    	// The key-recoverable test comes first, so an account in both states gets the locked
    	// dialog and not the state 6 alert.
    	if(this.account.isKeyRecoverableState()) {
    		this.showLockedDialog();
    	} else if(this.account.identityState == 6) {
    		EditAccountActivity.showLockedAlert();
    	} else {
    		Intent newScreen = new Intent(this, ExplanationActivity.class);
    	    newScreen.putExtra("nextAction", 3);
    		newScreen.putExtra("position", getIntent().getIntExtra("position", 0));
    		newScreen.putExtra("title", this.getString(StringResources.explanation_view_email_title));
    		newScreen.putExtra("text", this.getString(StringResources.explanation_view_email_text));
    		this.startActivity(newScreen);
    	} 
    }

    public void clickedOnEditDescription(View v) {
    	if(this.account.isKeyRecoverableState()) {
    		this.showLockedDialog();
    	} else if(this.account.identityState == 6) {
    		EditAccountActivity.showLockedAlert();
    	} else {
    		Intent newScreen = new Intent(this, EditDescriptionActivity.class);
    		newScreen.putExtra("position", getIntent().getIntExtra("position", 0));
    		this.startActivity(newScreen);
    	} 
    }
    
    /**
     * onCreate also calls this with a null view when showDeviceList is set.
     */
    public void clickedOnDevices(View v) {
    	if(this.account.isKeyRecoverableState()) {
    		this.showLockedDialog();
    	} else if(this.account.identityState == 6) {
    		EditAccountActivity.showLockedAlert();
    	} else {
    		Intent newScreen = new Intent(this, ExplanationActivity.class);
    	    newScreen.putExtra("nextAction", 5);
    		newScreen.putExtra("position", getIntent().getIntExtra("position", 0));
    		newScreen.putExtra("title", this.getString(StringResources.explanation_view_devices_title));
    		newScreen.putExtra("text", this.getString(StringResources.explanation_view_devices_text));
    		this.startActivity(newScreen);
    	} 
    }
    
    public void clickedOnChangePassword(View v) {
    	if(this.account.isKeyRecoverableState()) {
    		this.showLockedDialog();
    	} else if(this.account.identityState == 6) {
    		EditAccountActivity.showLockedAlert();
    	} else {
    		Intent newScreen = new Intent(this, ExplanationActivity.class);
    	    newScreen.putExtra("nextAction", 1);
    		newScreen.putExtra("position", getIntent().getIntExtra("position", 0));
    		// newPassNumeric passes the current kind of secret along, so a PIN account is asked
    		// for a new PIN and a password account for a new password. The title and text follow
    		// the same choice.
    		newScreen.putExtra("newPassNumeric", account.hasPinLength());
    		newScreen.putExtra("title", this.getString(this.account.hasPinLength()?StringResources.explanation_view_pin_title:StringResources.explanation_view_password_title));
    		newScreen.putExtra("text", this.getString(this.account.hasPinLength()?StringResources.explanation_view_pin_text:StringResources.explanation_view_password_text));
    		newScreen.putExtra("link", this.getString(StringResources.explanation_view_safekey_url));
    		this.startActivity(newScreen);
    	}
    }
    
    /**
     * This is the only action without lock checks. Task mode 0 is handed to the dialog with the
     * disable label.
     */
    public void clickedOnDisableID(View v) {
    	AppUtils.showAlertDialog(this.getString(StringResources.edit_account_disable_title), this.getString(StringResources.edit_account_disable_msg),
    			this.getString(StringResources.edit_account_disable),
    			this.getString(StringResources.edit_account_cancel),
    			new EditAccountActionTask(this, 0),
    			null);
    }
    
    public void clickedOnRestorationSetting(View v) {
    	if(this.account.isKeyRecoverableState()) {
    		this.showLockedDialog();
    	} else if(this.account.identityState == 6) {
    		EditAccountActivity.showLockedAlert();
    	} else {
    		Intent newScreen = new Intent(this, ExplanationActivity.class);
    	    newScreen.putExtra("nextAction", 4);
    		newScreen.putExtra("position", getIntent().getIntExtra("position", 0));
    		newScreen.putExtra("title", this.getString(StringResources.explanation_view_restore_title));
    		newScreen.putExtra("text", this.getString(StringResources.explanation_view_restore_text));
    		newScreen.putExtra("link", this.getString(StringResources.restore_pdf_url));
    		this.startActivity(newScreen);
    	}
    }

    /**
     * Static and shared, so only one instance at a time is reachable through it.
     */
    public static EditAccountActivity current;
    
    
    
    @Override
    public final void onResume() {
    	super.onResume();
    	EditAccountActivity.current = this;
    	
    	//Set KeyProtection Radbuttons
    	if(!this.account.savedInKeyStore && !this.account.pinEncryptedByKeyStore) { // Password Saving (PIN or Password)
    		this.findViewById(ViewIds.edit_account_private_key_saved_in_tee).setVisibility(View.GONE);
    		this.findViewById(ViewIds.edit_account_private_key_saved_in_tee_line_above).setVisibility(View.GONE);
    		
			((Button)this.findViewById(ViewIds.edit_account_change_pass_button)).setVisibility(View.VISIBLE);
    		this.findViewById(ViewIds.edit_account_change_pass_button_line_above).setVisibility(View.VISIBLE);
    		// In the PIN/password case, the radio that gets checked depends only on hasPinLength.
    		if(this.account.hasPinLength()) {
        		((RadioButton)this.findViewById(ViewIds.radio_keyprotection_pin)).setChecked(true);
    		} else {
        		((RadioButton)this.findViewById(ViewIds.radio_keyprotection_password)).setChecked(true);
    		}
    	} else { // Use FingerPrint (Identity saved in KeyStore or Password saved in KeyStore)
			((Button)this.findViewById(ViewIds.edit_account_change_pass_button)).setVisibility(View.GONE);
			this.findViewById(ViewIds.edit_account_change_pass_button_line_above).setVisibility(View.GONE);
    		((RadioButton)this.findViewById(ViewIds.radio_keyprotection_fingerprint)).setChecked(true);
    		
    		// When the identity itself is in the KeyStore, the indicator depends on whether that
    		// private key is held in secure hardware.
    		if (this.account.savedInKeyStore &&
    				KeyChainUtil.isKeyInSecureHardware(this.account.getPrivateKeyName())) {
    			this.findViewById(ViewIds.edit_account_private_key_saved_in_tee).setVisibility(View.VISIBLE);
	    		this.findViewById(ViewIds.edit_account_private_key_saved_in_tee_line_above).setVisibility(View.VISIBLE);
    		} else if (this.account.pinEncryptedByKeyStore) {
    			// Check whether the key protecting the password lives in secure hardware
    			String keyName = this.account.getPrivateKeyName();
    			boolean insideSecureHardware;
    			try {
    				// "AndroidKeyStore" has to be loaded with a null parameter before entries can
    				// be read.
    				KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
    				keyStore.load(null);
    				// If no entry exists under keyName, getEntry gives null and the chained call
    				// throws. This, like a failed cast, is caught below and counts as not in
    				// hardware.
    				SecretKey secretKey = ((KeyStore.SecretKeyEntry) keyStore.getEntry(keyName, null)).getSecretKey();
    				// KeyInfo is only reachable through a key factory for the key's own algorithm
    				// on the same provider.
    				insideSecureHardware = ((KeyInfo) SecretKeyFactory.getInstance(secretKey.getAlgorithm(),
    						"AndroidKeyStore").getKeySpec(secretKey, KeyInfo.class)).isInsideSecureHardware();
    				AppUtils.logError("KeyChain", "PasswordIsInHW: " + insideSecureHardware);
    			} catch (Exception e) {
    				AppUtils.logWarning("KeyChain", "Exception while isPasswordSavedInHardwareTEE(" + keyName + "): " + e);
    				// Any failure hides the indicator instead of leaving its visibility as it was.
    				insideSecureHardware = false;
    			}
    			if (insideSecureHardware) {
    				this.findViewById(ViewIds.edit_account_private_key_saved_in_tee).setVisibility(View.VISIBLE);
    				this.findViewById(ViewIds.edit_account_private_key_saved_in_tee_line_above).setVisibility(View.VISIBLE);
    			} else {
    				this.findViewById(ViewIds.edit_account_private_key_saved_in_tee).setVisibility(View.GONE);
    				this.findViewById(ViewIds.edit_account_private_key_saved_in_tee_line_above).setVisibility(View.GONE);
    			}
    		} else {
    			this.findViewById(ViewIds.edit_account_private_key_saved_in_tee).setVisibility(View.GONE);
    			this.findViewById(ViewIds.edit_account_private_key_saved_in_tee_line_above).setVisibility(View.GONE);
    		}
    	}
    	
    	// Fingerprint protection can be chosen when either biometrics or a secure lock screen is
    	// available; otherwise its radio is disabled but keeps its checked state.
    	if(KeyChainUtil.isBiometricAvailable(this) || KeyChainUtil.isDeviceSecure(this)) {
    		((RadioButton)this.findViewById(ViewIds.radio_keyprotection_fingerprint)).setEnabled(true);
    	} else {
    		((RadioButton)this.findViewById(ViewIds.radio_keyprotection_fingerprint)).setEnabled(false);
    	}
    	((Button)this.findViewById(ViewIds.edit_account_change_pass_button)).setText(this.getString(StringResources.title_activity_password_input2, account.hasPinLength()?"code":this.getString(StringResources.password_input_word)));
    }

    public static void showLockedAlert() {
    	// Reads its strings from MainActivity.activeInstance, so a main activity must be active
    	// when this is called.
    	AppUtils.showErrorDialog(
    			MainActivity.activeInstance.getString(StringResources.the_secsignid_has_been_irrevocably_locked_),
    			MainActivity.activeInstance.getString(StringResources.the_server_has_suspended_this_id_due_to_the_excessive_number_of_failed_key_exchange_attempts_));
    }
    
    public final void showLockedDialog() {
    	// Task mode 3 runs only when the show button is chosen.
    	Runnable task = new EditAccountActionTask(this, 3); 
    	AppUtils.showAlertDialog(
    			this.getString(StringResources.secsignid_locked),
    			this.getString(StringResources.secsignid_locked_message),
    			this.getString(StringResources.button_show),
    			this.getString(StringResources.button_notnow),
    			task,
    			null);
	}

	/**
	 * Each radio is acted on only when it becomes checked, and only if its choice differs from the
	 * current protection. The lock checks come first and return early, so a locked account never
	 * reaches the branches below.
	 */
	public void onKeyProtectionClicked(View v) {
    	if(this.account.isKeyRecoverableState()) {
    		this.showLockedDialog();
    		return;
    	} else if(this.account.identityState == 6) {
    		EditAccountActivity.showLockedAlert();
    		return;
    	}

	   // Is the button now checked?
       boolean checked = ((RadioButton) v).isChecked();
       
       if(v.getId() == ViewIds.radio_keyprotection_pin) {
           if(checked) {
        	   // Leaving KeyStore-based protection uses nextAction 2 and marks the change with
        	   // "f2pin". The password branch below uses the same path with "f2pass".
        	   if(account.savedInKeyStore || account.pinEncryptedByKeyStore) {
		    		Intent newScreen = new Intent(this, ExplanationActivity.class);
		    	    newScreen.putExtra("nextAction", 2);
		    		newScreen.putExtra("position", getIntent().getIntExtra("position", 0));
		    		newScreen.putExtra("title", this.getString(StringResources.explanation_view_pin_title));
		    		newScreen.putExtra("text", this.getString(StringResources.explanation_view_pin_text));
		    		newScreen.putExtra("changepassintent", "f2pin");
		    		newScreen.putExtra("link", this.getString(StringResources.explanation_view_safekey_url));
		    		this.startActivity(newScreen);
	           } else if(!this.account.hasPinLength()) {
	        	   Intent newScreen = new Intent(this, ExplanationActivity.class);
		    	    newScreen.putExtra("nextAction", 1);
		    		newScreen.putExtra("position", getIntent().getIntExtra("position", 0));
		    		newScreen.putExtra("newPassNumeric", !this.account.hasPinLength());
		    		newScreen.putExtra("title", this.getString(StringResources.explanation_view_pin_title));
		    		newScreen.putExtra("text", this.getString(StringResources.explanation_view_pin_text));
		    		newScreen.putExtra("link", this.getString(StringResources.explanation_view_safekey_url));
		    		this.startActivity(newScreen);
	           }
	       }
       } else if(v.getId() == ViewIds.radio_keyprotection_password) {
           if(checked) {
        	   if(account.savedInKeyStore || account.pinEncryptedByKeyStore) {
		    		Intent newScreen = new Intent(this, ExplanationActivity.class);
		    	    newScreen.putExtra("nextAction", 2);
		    		newScreen.putExtra("position", getIntent().getIntExtra("position", 0));
		    		newScreen.putExtra("title", this.getString(StringResources.explanation_view_password_title));
		    		newScreen.putExtra("text", this.getString(StringResources.explanation_view_password_text));
		    		newScreen.putExtra("changepassintent", "f2pass");
		    		newScreen.putExtra("link", this.getString(StringResources.explanation_view_safekey_url));
		    		this.startActivity(newScreen);
	           } else if(account.hasPinLength()) {
	        	   Intent newScreen = new Intent(this, ExplanationActivity.class);
		    	    newScreen.putExtra("nextAction", 1);
		    		newScreen.putExtra("position", getIntent().getIntExtra("position", 0));
		    		newScreen.putExtra("newPassNumeric", !this.account.hasPinLength());
		    		newScreen.putExtra("title", this.getString(StringResources.explanation_view_password_title));
		    		newScreen.putExtra("text", this.getString(StringResources.explanation_view_password_text));
		    		newScreen.putExtra("link", this.getString(StringResources.explanation_view_safekey_url));
		    		this.startActivity(newScreen);
	           }
	       }
       } else if(v.getId() == ViewIds.radio_keyprotection_fingerprint) {
           if(checked) {
        	   // Only an account protected by a PIN or password is offered the switch to
        	   // fingerprint; a KeyStore-backed account already uses it.
        	   if(!account.savedInKeyStore && !account.pinEncryptedByKeyStore) {
        		   String alerttitle = this.getString(StringResources.secsignid_editaccount_change_to_fingerprint_alert_title);
        		   String alertmessage = this.getString(StringResources.secsignid_editaccount_change_to_fingerprint_alert_msg);
        		   String button1 = this.getString(StringResources.secsignid_editaccount_change_to_fingerprint_alert_button_restore);
        		   String button2 = this.getString(StringResources.secsignid_editaccount_change_to_fingerprint_alert_button_fingerprint);
        		   String button3 = this.getString(StringResources.secsignid_editaccount_change_to_fingerprint_alert_button_cancel);

        		   EditAccountActionTask ok = new EditAccountActionTask(this, 1);
        		   EditAccountActionTask cancel = new EditAccountActionTask(this, 2);
        		   // The three actions map to Button1, Button2 and Button3 through the ErrorDialog
        		   // static fields set below.
        		   MainActionTask notnow = new MainActionTask(0);
        		   
        		   // Three-button alert shown through the ErrorDialog activity
        		   Context context = AppUtils.getAppContext();
        		   if (context == null) {
        			   AppUtils.logWarning("UIHelper",
        					   "showStandardAlertWithTitle: can't show dialog because context is null Title:" + alerttitle
        					   + " Msg:" + alertmessage);
        			   // With no app context, no dialog is shown and only the warning is logged,
        			   // even though the radio stays checked on screen.
        			   return;
        		   }
        		   Intent intent = new Intent(context, ErrorDialog.class);
        		   // The activity is started from the application context rather than an activity,
        		   // which requires NEW_TASK.
        		   intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        		   intent.putExtra("Title", alerttitle);
        		   intent.putExtra("Message", alertmessage);
        		   intent.putExtra("Button1", button1);
        		   intent.putExtra("Button2", button2);
        		   intent.putExtra("Button3", button3);
        		   // The actions are passed through static fields, so they must be set before the
        		   // dialog starts, and a later dialog would replace them.
        		   ErrorDialog.positiveAction = ok;
        		   ErrorDialog.negativeAction = cancel;
        		   ErrorDialog.neutralAction = notnow;
        		   context.startActivity(intent);
        	   }
	       }
       }
    }
}

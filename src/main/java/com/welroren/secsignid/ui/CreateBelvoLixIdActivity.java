/*
 * Runs a multi-page wizard that registers a new identity. Page 0 takes a user name, page 1 takes a
 * numeric passcode or a biometric confirmation, and page 3 takes a server address. Action bar
 * button 1 runs the step for the displayed page and button 2 cancels; the busy flag blocks a
 * second run until a step fails or onResume clears it. The collected values go into a
 * RegisterNewIdentityAssistant. The name check sends a ServerInfoRequest to the server, and
 * submitPassword moves to page 2 and starts a RegisterIdentityTask. onActivityResult resumes
 * submitPassword after an authentication screen returns.
 */
package com.welroren.secsignid.ui;

import app.ui.handlers.CharAllowedFilter;
import app.ui.handlers.EditorActionListener;
import app.ui.handlers.PasswordTextWatcher;
import app.ui.handlers.WizardStepRunnable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.EnumNames;

import app.ui.IntSelectionListener;
import app.identity.RegisterIdentityTask;
import app.identity.RegisterNewIdentityAssistant;
import app.identity.TooManyIdsRunnable;
import app.errors.KeyChainUtil;
import app.commands.ServerInfoRequest;
import app.net.SignIdApi;
import app.resources.AnimIds;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.StringResources;
import app.resources.ViewIds;
import app.account.IdentityServer;
import app.accounts.InternalStorage;
import app.store.ServerAccountStore;
import app.log.AppUtils;

import java.util.LinkedList;

public class CreateBelvoLixIdActivity extends Activity  implements IntSelectionListener {
	
	/**
	 * Shared model that the wizard fills as it goes; onCreate creates it and points both its
	 * wizardActivity and activity fields at this instance.
	 */
	public RegisterNewIdentityAssistant assistant;
	public ViewFlipper flipper;
	
	/**
	 * Set when button 1 starts a step and cleared by onResume or by a failed validation. The
	 * successful paths of checkUserShortName and submitPassword leave it set.
	 */
	public boolean busy = false;
	
	/**
	 * Static reference to the wizard most recently created, set in onCreate.
	 */
	public static CreateBelvoLixIdActivity instance;
	public Animation inAnimation;
	public Animation outAnimation;
	/**
	 * True when the intent asks for a chosen server or supplies a preset server; when true,
	 * checkUserShortName skips the check against the maximum number of identities.
	 */
	public boolean otherServer; 
	/**
	 * True only when KeyChainUtil.enabled is set and biometrics are available. In this mode
	 * submitPassword accepts the authentication result instead of a typed passcode.
	 */
	public boolean biometricsMode = false;
	/**
	 * Set by onActivityResult from the authentication result; submitPassword reads it only in
	 * biometrics mode.
	 */
	public boolean authenticated = false;
	// for pre-populating model
	public String presetEmail;
	/**
	 * Records whether the "Preset User" extra supplied the name shown in the user name field.
	 */
	public boolean presetUser;
	

    /**
     * Builds the wizard: decides the biometrics mode, styles the views, creates the assistant and
     * chooses the starting server from intent extras, then fills the name and LDAP password
     * fields. The name field only accepts ASCII letters, digits, a few separators and German
     * umlauts.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_create_secsignid_new_design);
	    KeyChainUtil.setupActionBar(this, this, 2, StringResources.title_activity_create_sec_sign_id, 1);
	    if(KeyChainUtil.enabled)
		{
	    	biometricsMode = true;
	    	if(!KeyChainUtil.isBiometricAvailable(this))
	    		biometricsMode = false;
		}
        
        	// setupViews reads biometricsMode to choose the page-1 header, so the mode must be
        	// decided before this call.
        	setupViews();
		instance = this;
		InternalStorage.appContext = this;
		flipper = (ViewFlipper)findViewById(ViewIds.create_flipper);
		AppUtils.setupTouchToHideKeyboard(this, flipper);
		inAnimation = AnimationUtils.loadAnimation(this, AnimIds.flip_in);
		outAnimation = AnimationUtils.loadAnimation(this, AnimIds.flip_out);
		 ((EditText) findViewById(ViewIds.create_wizard_usershortname_editview)).setFilters(new InputFilter[] {new CharAllowedFilter(
				 this,
				 "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ-_.@" + 
				 "\u00E4\u00F6\u00FC\u00C4\u00D6\u00DC",
				 0)});
			assistant = new RegisterNewIdentityAssistant();
			assistant.cancelled = false;
			assistant.wizardActivity = this;
			assistant.activity = this;
			assistant.inProgress = false;
			// With "other Server" set, the wizard opens on page 3 so the address is typed first. A
			// "Preset Server" string is applied directly and also sets otherServer. Otherwise the
			// stored identity server becomes both the configured address and the current server
			// state.
			otherServer = getIntent().getBooleanExtra("other Server", false);
			String presetServer = getIntent().getStringExtra("Preset Server");
			if (otherServer)
				flipper.setDisplayedChild(3);
			else if (presetServer != null) {
				otherServer = true;
				assistant.applyServerAddress(presetServer);
			} else
				assistant.serverAddress = assistant.serverState = ServerAccountStore.getInstance().getIdentityServer();
			// These start hidden: the progress layout of page 0 and the error layout of page 3.
			// checkUserShortName and checkOtherServer reveal them.
			findViewById(ViewIds.create_wizard_1_linear_layout).setVisibility(View.INVISIBLE);
			findViewById(ViewIds.create_wizard_4_linear_layout).setVisibility(View.INVISIBLE);
			// The soft keyboard opens at start only in passcode mode.
			if(!biometricsMode)
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			((EditText) findViewById(ViewIds.create_wizard_usershortname_editview)).setOnEditorActionListener(new EditorActionListener(this,0));
			((EditText) findViewById(ViewIds.create_wizard_password_editview2)).setOnEditorActionListener(new EditorActionListener(this,1));
			((EditText) findViewById(ViewIds.create_wizard_otherserver_editview)).setOnEditorActionListener(new EditorActionListener(this,2));
			// Enables pre-setting of user, password and email 
			String ldappassword = getIntent().getStringExtra("Preset Password");
			// setupViews hides the LDAP password field, but it still receives the preset, or an
			// empty string when no extra is given.
			if(ldappassword!=null)
				((EditText)findViewById(ViewIds.create_wizard_ldappassword_editview)).setText(ldappassword);
			else
				((EditText)findViewById(ViewIds.create_wizard_ldappassword_editview)).setText("");
			String name = getIntent().getStringExtra("Preset User");
			if(name!=null){
				presetUser = true;
				((EditText)findViewById(ViewIds.create_wizard_usershortname_editview)).setText(name);
			}else{
				presetUser = false;
				((EditText)findViewById(ViewIds.create_wizard_usershortname_editview)).setText("");
			}
			presetEmail = getIntent().getStringExtra("Preset Email");
    }

	/**
	 * Gives the wizard's texts the regular typeface and writes "step x of 2" subheaders. Both
	 * passcode fields become masked, digit-only inputs; the first one's hint includes the minimum
	 * length.
	 */
	public final void setupViews() {
    		((TextView)findViewById(ViewIds.create_wizard_1_subheader_textview)).setText(getString(StringResources.create_wizard_header_text_step_x_of_x, 1, 2));
    		((TextView)findViewById(ViewIds.create_wizard_2_subheader_textview)).setText(getString(StringResources.create_wizard_header_text_step_x_of_x, 2, 2));
    		((TextView)findViewById(ViewIds.create_wizard_1_header_textview)).setTypeface(AppUtils.getRegularTypeface(this));
    		((TextView)findViewById(ViewIds.create_wizard_1_subheader_textview)).setTypeface(AppUtils.getRegularTypeface(this));
    		((TextView)findViewById(ViewIds.create_wizard_1_subsubheader_textview)).setTypeface(AppUtils.getRegularTypeface(this));
    		((TextView)findViewById(ViewIds.create_wizard_2_header_textview)).setTypeface(AppUtils.getRegularTypeface(this));
    		((TextView)findViewById(ViewIds.create_wizard_2_subheader_textview)).setTypeface(AppUtils.getRegularTypeface(this));
    		((TextView)findViewById(ViewIds.create_wizard_2_subsubheader_textview)).setTypeface(AppUtils.getRegularTypeface(this));
    		((TextView)findViewById(ViewIds.create_wizard_step1_textview)).setTypeface(AppUtils.getRegularTypeface(this));
    		((TextView)findViewById(ViewIds.create_wizard_step2_textview)).setTypeface(AppUtils.getRegularTypeface(this));
    		((TextView)findViewById(ViewIds.create_wizard_step3_textview)).setTypeface(AppUtils.getRegularTypeface(this));
    		((TextView)findViewById(ViewIds.help_text)).setTypeface(AppUtils.getRegularTypeface(this));
    		((TextView)findViewById(ViewIds.help_text_passcode)).setTypeface(AppUtils.getRegularTypeface(this));
    		((TextView)findViewById(ViewIds.create_wizard_1_progress_text)).setTypeface(AppUtils.getRegularTypeface(this));
    		((EditText)findViewById(ViewIds.create_wizard_usershortname_editview)).setTypeface(AppUtils.getRegularTypeface(this));
    		((EditText)findViewById(ViewIds.create_wizard_ldappassword_editview)).setTypeface(AppUtils.getRegularTypeface(this));
    		((EditText)findViewById(ViewIds.create_wizard_password_editview1)).setTypeface(AppUtils.getRegularTypeface(this));
    		((EditText)findViewById(ViewIds.create_wizard_password_editview2)).setTypeface(AppUtils.getRegularTypeface(this));
    		((TextView)findViewById(ViewIds.create_wizard_otherserver_textview)).setTypeface(AppUtils.getRegularTypeface(this));
    		((TextView)findViewById(ViewIds.create_wizard_server_description_textview)).setTypeface(AppUtils.getRegularTypeface(this));
    		((EditText)findViewById(ViewIds.create_wizard_otherserver_editview)).setTypeface(AppUtils.getRegularTypeface(this));
    		((TextView)findViewById(ViewIds.create_wizard_server_result_textview)).setTypeface(AppUtils.getRegularTypeface(this));
    		// Each passcode field gets its own PasswordTextWatcher bound to that field.
    		EditText editText = ((EditText)findViewById(ViewIds.create_wizard_password_editview1));
    		editText.addTextChangedListener(new PasswordTextWatcher(editText, 1));
    		editText = ((EditText)findViewById(ViewIds.create_wizard_password_editview2));
    		editText.addTextChangedListener(new PasswordTextWatcher(editText, 1));
    		findViewById(ViewIds.create_wizard_ldappassword_editview).setVisibility(View.GONE);
    		
    		if(biometricsMode){
    			((TextView)findViewById(ViewIds.create_wizard_2_header_textview)).setText(StringResources.confirm_biometrics);
    		}
    		else{
    			((TextView)findViewById(ViewIds.create_wizard_2_header_textview)).setText(StringResources.create_wizard_header_passcode);
    		}
    		
    		final EditText pwEdit1 = (EditText) findViewById(ViewIds.create_wizard_password_editview1);
    		final EditText pwEdit2 = (EditText) findViewById(ViewIds.create_wizard_password_editview2);
    		
    		pwEdit1.setText("");
    		pwEdit2.setText("");
    		
    		// The minimum length comes from a string resource; Integer.parseInt throws
    		// NumberFormatException if that text is not a whole number.
    		int passwordLength = Integer.parseInt(getString(StringResources.secsignid_prop_password_minimum_length));
    		pwEdit1.setHint(String.format(getString(StringResources.create_wizard_password_edittext_hint1_code), passwordLength));
    		pwEdit2.setHint(StringResources.create_wizard_password_edittext_hint2_code);
    		
    		// Three measures work together here: the digit filter, the number input type and the
    		// password transformation.
    		pwEdit1.setFilters(new InputFilter[] {new CharAllowedFilter(
    				 this,
    				 "0123456789",
    				 0)});
    		pwEdit2.setFilters(new InputFilter[] {new CharAllowedFilter(
    				 this,
    				 "0123456789",
    				 0)});
    		
    		pwEdit1.setInputType(InputType.TYPE_CLASS_NUMBER);
    		pwEdit1.setTransformationMethod(PasswordTransformationMethod.getInstance());
    		pwEdit2.setInputType(InputType.TYPE_CLASS_NUMBER);
    		pwEdit2.setTransformationMethod(PasswordTransformationMethod.getInstance());
    	
	}
	
	/**
	 * Handles request codes 1 and 3 the same way; other codes are ignored.
	 */
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
			case 1:
			case 3:
				// The break inside this branch leaves the switch, so the failure path below runs
				// only when resultCode is not RESULT_OK.
				if(resultCode==RESULT_OK) {
					AppUtils.logError("CreateBelvolixIdActivity", "Auth OK");
					authenticated = true;
					submitPassword();
					break;
				}
				// The result Intent may be null. The "Error" extra is read only when the Intent
				// exists, and a fixed message is shown when no extra is available.
				String error = data!=null?data.getStringExtra("Error"):null;
				AppUtils.logError("CreateBelvolixIdActivity", "Auth Not OK: "+error);
				authenticated = false;
				AppUtils.showErrorDialog(getString(StringResources.fingerprint_activity_failed), error==null?getString(StringResources.fingerprint_activity_failed_error_msg):error);
				// A failed authentication marks the assistant cancelled and closes the wizard; no
				// retry is offered here.
				assistant.cancelled = true;
				finish();
			break;
		}
	}

	/**
	 * Toggles the help text for the displayed page: name help on page 0, passcode help on page 1,
	 * nothing on other pages.
	 */
	public void onHelpNameClicked(View v) {
		int currentView = flipper.getDisplayedChild();
		switch(currentView){
			case 0:
				if(findViewById(ViewIds.create_wizard_help_name).getVisibility()==View.INVISIBLE)
				findViewById(ViewIds.create_wizard_help_name).setVisibility(View.VISIBLE);
				else
					findViewById(ViewIds.create_wizard_help_name).setVisibility(View.INVISIBLE);
				break;
			case 1:
				if(findViewById(ViewIds.create_wizard_help_password).getVisibility()==View.INVISIBLE)
					findViewById(ViewIds.create_wizard_help_password).setVisibility(View.VISIBLE);
					else
					findViewById(ViewIds.create_wizard_help_password).setVisibility(View.INVISIBLE);
			default:
				break;
		}
	}
	
	/**
	 * Clears busy each time the activity returns to the foreground, so button 1 responds again
	 * after another screen has been shown.
	 */
	@Override
	public final void onResume() {
		super.onResume();
		busy = false;
	}
	
	/**
	 * On page 2, or any page other than 0, 1 and 3, button 1 sets busy but runs no step.
	 */
	@Override
	public final void onSelect(int buttonId) {
		AppUtils.logError("ActionBar", "clicked Button "+buttonId+" in CreateBelvoLixIdActivity on view " + flipper.getDisplayedChild());
		switch(buttonId){
			case 2:
				assistant.cancelled = true;
				finish();
				break;
			case 1:
				if(busy)
					break;
				busy = true;
				switch(flipper.getDisplayedChild()){
					case 0: 
						checkUserShortName();
						break;
					case 1:
						submitPassword();
						break;
					case 3: 
						checkOtherServer();
						break;
				}
				break;
		}
		
	}

	/**
	 * Trims the input and removes inner spaces, so " my host " becomes "myhost". If the assistant
	 * rejects the address, the page-3 error layout is shown and busy stays set. If it accepts the
	 * address, only busy is cleared; this method does not change the page.
	 */
	public final void checkOtherServer() {
		String server = ((EditText)findViewById(ViewIds.create_wizard_otherserver_editview)).getText().toString().trim().replace(" ", "");
		
		if (!assistant.applyServerAddress(server)) {
			AppUtils.hideKeyboard(this);
			findViewById(ViewIds.create_wizard_4_linear_layout).setVisibility(View.VISIBLE);
			return;
		}
		else {
				busy=false;
		}
	}

	/**
	 * Checks the trimmed name against the minimum length; with a minimum of 3, " ab " becomes "ab"
	 * and fails. It then applies the identity limit and sends the name to the server. busy is
	 * cleared only on the two failure returns.
	 */
	public final void checkUserShortName() {
		String username = ((TextView)findViewById(ViewIds.create_wizard_usershortname_editview)).getText().toString().trim();
		// Check for perfect condition -> for now, only check the user name length
		if (username.length() < Integer.valueOf(getString(StringResources.secsignid_prop_username_minimum_length))) {
			AppUtils.showErrorDialog(getString(StringResources.invalid_user_short_name), String.format(getString(StringResources.the_user_short_name_must_consist_of_a_minimum_of_d_characters), Integer.valueOf(getString(StringResources.secsignid_prop_username_minimum_length))));
			busy = false;
			return;
		}
		assistant.userId = username;
		if (!otherServer) {
			int maxIds = Integer.parseInt(getString(StringResources.secsignid_prop_max_ids));
			// Only for the default server: with a limit of 5 and 5 active accounts, the alert is
			// shown. Its "more info" button runs TooManyIdsRunnable. The extra hint is added when
			// the store's dependencies list is not empty.
			if (ServerAccountStore.getInstance().countActiveAccounts() >= maxIds) {
				String errorMessage1 = getString(StringResources.create_wizard_error_too_many_ids);
				if (((LinkedList) ServerAccountStore.getInstance().dependencies).size() > 0)
					errorMessage1 = EnumNames.builderOf(errorMessage1, " ").append(getString(StringResources.create_wizard_error_too_many_ids_hint)).toString();
				AppUtils.showAlertDialog(getString(StringResources.create_wizard_error_too_many_ids_title), errorMessage1, getString(StringResources.button_moreinfos), getString(StringResources.button_ok), new TooManyIdsRunnable(assistant, 0), null);
				busy = false;
				return;
			}
		}
		((LinearLayout)findViewById(ViewIds.create_wizard_1_linear_layout)).setVisibility(View.VISIBLE);
		// Try connecting to the server
		AppUtils.logDebug("RegisterNewIdentityAssistant", "There are no alternative servers to check");
		IdentityServer defaultServer = assistant.serverAddress;
		// If the current server state differs from the configured address, it is reset so the name
		// is tested against the configured server.
		if (defaultServer != null && !assistant.serverState.equals(defaultServer)) {
			AppUtils.logDebug("RegisterNewIdentityAssistant", "Resetting default server to " + assistant.serverAddress);
			assistant.serverState = assistant.serverAddress;
		}
		AppUtils.logDebug("RegisterNewIdentityAssistant", "Testing User ID ".concat(username));
		IdentityServer server = assistant.serverState;
		assistant.serverState = server;
		String host = server.hostAddress;
		// The request comes from replaceTask with the server's port and host. Its currentTask and
		// phase fields are set before sendMessage is called.
		SignIdApi request = assistant.replaceTask(server.portNumber, host);
		request.currentTask = 7;
		request.phase = 2;
		ServerInfoRequest message = new ServerInfoRequest(17, 1, 1);
		message.userName = username;
		request.sendMessage(message);
		AppUtils.hideKeyboard(this);
	}
	
	
	/**
	 * error starts true and is cleared only by a passing path. In biometrics mode that path is a
	 * prior successful authentication. In passcode mode both entries must match, and the length
	 * and digit checks below must pass. The assistant receives the passcode and pendingRequest as
	 * soon as the two entries match, before the length checks.
	 */
	public final void submitPassword() {
		String password1 = ((EditText)findViewById(ViewIds.create_wizard_password_editview1)).getText().toString();
		String password2 = ((EditText)findViewById(ViewIds.create_wizard_password_editview2)).getText().toString();
		boolean error = true;
		if(biometricsMode && authenticated) {
			error = false;
		}else if(!biometricsMode && password1.equals(password2)){
			assistant.deviceId = password1;
			assistant.pendingRequest = true;
			Context context = assistant.wizardActivity;
			// A limit of 0 or less disables the length check; the passcode must consist of digits only
			int minLength = Integer.parseInt(context.getString(StringResources.secsignid_prop_password_minimum_length));
			// With a minimum of 6 and a maximum of 8, "12345" fails, "123456" passes, and "12a456"
			// fails the digit loop.
			if (minLength <= 0 || password1.length() >= minLength) {
				int maxLength = Integer.parseInt(context.getString(StringResources.secsignid_prop_password_maximum_length));
				if (maxLength <= 0 || password1.length() <= maxLength) {
					error = false;
					for (char ch : password1.toCharArray()) {
						if (!Character.isDigit(ch)) {
							error = true;
							break;
						}
					}
				}
			}
		}
		if(error){
			// Looks up the title through MainActivity.activeInstance; the message text comes from
			// RegisterNewIdentityAssistant.validatePassword.
			AppUtils.showErrorDialog(MainActivity.activeInstance.getString(StringResources.invalid_passcode), RegisterNewIdentityAssistant.validatePassword(password1, password2));
			busy = false;
			return;
		}else if(!error && !biometricsMode){
			AppUtils.hideKeyboard(this);
			
		}
		showStep(2);
		
		// Views are found through assistant.activity, which onCreate sets to this activity. The
		// first position shows a spinner instead of its number image, while positions 2 and 3 show
		// their images.
		Activity activity = assistant.activity;
		activity.findViewById(ViewIds.create_id_progress_image1).setVisibility(View.INVISIBLE);
		activity.findViewById(ViewIds.create_id_progress_image2).setVisibility(View.VISIBLE);
		activity.findViewById(ViewIds.create_id_progress_image3).setVisibility(View.VISIBLE);
		activity.findViewById(ViewIds.progressBar1).setVisibility(View.VISIBLE);
		activity.findViewById(ViewIds.progressBar2).setVisibility(View.INVISIBLE);
		activity.findViewById(ViewIds.progressBar3).setVisibility(View.INVISIBLE);
		((ImageView)activity.findViewById(ViewIds.create_id_progress_image1)).setImageResource(DrawableIds.number1blue);
		((ImageView)activity.findViewById(ViewIds.create_id_progress_image2)).setImageResource(DrawableIds.number2blue);
		((ImageView)activity.findViewById(ViewIds.create_id_progress_image3)).setImageResource(DrawableIds.number3blue);
		// THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of queuing on
		// the default serial executor.
		new RegisterIdentityTask(assistant, 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	}
	
	/**
	 * Flips to the given page with the loaded animations. On page 1 it starts the progress
	 * animation in biometrics mode, or stops and hides it otherwise. It then posts a
	 * WizardStepRunnable with three prepared intents after 200 ms.
	 */
	public final void showStep(int toStep) {
		
		flipper.setInAnimation(inAnimation);
		flipper.setOutAnimation(outAnimation);
		flipper.setDisplayedChild(toStep);
		
		if(toStep==1){
			if(biometricsMode){
				ImageView progressAnimation = (ImageView)findViewById(ViewIds.create_id_password_progress_animation);
				if(progressAnimation!=null){
					((AnimationDrawable)progressAnimation.getBackground()).start();
					progressAnimation.setVisibility(View.VISIBLE);
				}
			}
			else {
				ImageView progressAnimation = (ImageView)findViewById(ViewIds.create_id_password_progress_animation);
				if(progressAnimation!=null){
					((AnimationDrawable)progressAnimation.getBackground()).stop();
					progressAnimation.setVisibility(View.GONE);
				}
			}
		}
		
		Intent intent = new Intent(this, GetFingerprintActivity.class);
		Intent intent1 = new Intent(this, GetBiometricsActivity.class);
		Intent intent2 = new Intent(this, UpcomingUserAuthenticationNoticeActivity.class);
		// new Handler() binds to the calling thread's Looper, so showStep must run on a thread
		// that has one, such as the main thread.
		intent2.putExtra("text", getString(StringResources.upcoming_user_authentication_text_reg));
		(new Handler()).postDelayed(new WizardStepRunnable(this, toStep, intent2, intent1, intent, 0), 200L);
	}
	
}

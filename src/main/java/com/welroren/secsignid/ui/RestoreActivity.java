/*
 * Runs a wizard that restores an existing identity onto the device, using a ViewFlipper whose
 * panels are 0 user name, 1 restoration code, 2 mailed code, 3 server address, 4 passcode or
 * biometrics, and 5 the panel shown while the restore runs. onCreate reads preset values from the
 * launching Intent and builds a RestoreAssistant that holds the server, user and code state shared
 * with the handler classes. The action bar reports clicks to onSelect, which sends the current
 * panel to its check method. That method either shows an error and clears busy, or sends a request
 * through the SignIdApi returned by replaceTask. The passcode step ends by starting a RestoreTask
 * on a background executor, and biometric results come back through onActivityResult.
 */
package com.welroren.secsignid.ui;

import app.ui.handlers.WizardStepRunnable;
import app.ui.handlers.CharAllowedFilter;
import app.ui.handlers.PasswordTextWatcher;
import app.ui.handlers.RestoreEditorActionListener;
import app.ui.handlers.AccountRemovalTask;
import app.ui.handlers.RestoreFlagResetTask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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

import app.log.AppUtils;

import app.ui.IntSelectionListener;

import app.resources.DrawableIds;
import app.resources.ViewIds;
import app.resources.LayoutIds;
import app.resources.AnimIds;
import app.resources.StringResources;

import app.identity.RegisterNewIdentityAssistant;
import app.identity.SupportActionRunnable;
import app.identity.RestoreTask;
import app.identity.RestoreAssistant;

import app.account.IdentityServer;
import app.account.MobileAuthAccount;

import app.errors.KeyChainUtil;

import app.net.SignIdApi;

import app.store.ServerAccountStore;

import app.accounts.InternalStorage;

import app.push.UpdateTokenRequest;

import app.commands.ServerInfoRequest;

import java.util.LinkedList;

public class RestoreActivity extends Activity implements IntSelectionListener {
	/**
	 * Set to the current activity in onCreate, so other code can reach the running wizard without
	 * a reference being passed in.
	 */
	public static RestoreActivity instance;
	/**
	 * Shared wizard state: server endpoints, user id, device token and skip flags. It holds
	 * back-references to this activity, and RestoreTask and the removal and reset tasks work on
	 * it.
	 */
	public RestoreAssistant restoreController;
	public ViewFlipper flipper;
	public Animation inAnimation, outAnimation;
	public String pendingUserName;
	/**
	 * The trimmed 8-character code from panel 2. submitPasswords copies it into ldapUser unless
	 * the OTP step was skipped.
	 */
	public String restoreCode;
	public boolean presetUser;
	public String presetEmail;
	public boolean otherServerRequested;
	/**
	 * Guards onSelect against a second "next" while a step is still being handled. Failure paths
	 * set it back to false, and so does onResume. Paths that send a request or start a task leave
	 * it true.
	 */
	public boolean busy = false;
	/**
	 * True only when KeyChainUtil is enabled and reports biometrics as usable. It chooses between
	 * biometric confirmation and a numeric passcode on panel 4.
	 */
	public boolean biometricsAvailable = false;
	/**
	 * Set by onActivityResult after the biometric screen returns. submitPasswords needs it
	 * together with biometricsAvailable to go on without a passcode.
	 */
	public boolean authenticated = false;
	

    @Override
    public final void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_restore_new_design);
        // Registers this activity as the action bar's selection listener, so the bar's buttons
        // arrive in onSelect as ids 1 and 2.
        KeyChainUtil.setupActionBar(this, (IntSelectionListener)this, 2, StringResources.title_activity_restore_sec_sign_id, 1);
        if(KeyChainUtil.enabled) {
    		biometricsAvailable = true;
            // Biometrics count as available only if both the global switch and the device check
            // pass. With the switch off, the device is never queried.
            if(!KeyChainUtil.isBiometricAvailable(this)) {
            	biometricsAvailable = false;
            }
        }
        // Must run after biometricsAvailable is settled, because initWizardViews picks the panel 4
        // header text from it.
        initWizardViews();
        instance = this;
        
		InternalStorage.appContext = this;
        
        flipper = (ViewFlipper) findViewById(ViewIds.restore_flipper);
        AppUtils.setupTouchToHideKeyboard(this, flipper);
		inAnimation = AnimationUtils.loadAnimation(this, AnimIds.flip_in);
		outAnimation = AnimationUtils.loadAnimation(this, AnimIds.flip_out);

		EditText editView = (EditText) findViewById(ViewIds.restoration_wizard_usershortname_editview);
		// Limits the user name to ASCII letters, digits, "-_.@" and German umlauts. Typed
		// characters outside this set are passed to CharAllowedFilter.
		editView.setFilters(new InputFilter[] { new CharAllowedFilter(this, "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ-_.@äöüÄÖÜ", 1) });
		// A fresh assistant for each activity instance. Every flag is reset explicitly, and the
		// back-references let the assistant update this activity's views.
		restoreController = new RestoreAssistant();
		restoreController.abandoned = false;
		restoreController.restoreOtpSkipped = false;
		restoreController.restoreSmsSkipped = false;
		restoreController.restoreActivity = this;
		restoreController.activity = this;
		restoreController.restoreStarted = false;

		otherServerRequested = this.getIntent().getBooleanExtra("other Server", false);
		String presetServer = this.getIntent().getStringExtra("Preset Server");
		// The "other Server" extra opens the wizard directly on panel 3, where the user types a
		// server address.
		if (otherServerRequested) {
			flipper.setDisplayedChild(3);

		} else
			if (presetServer != null) {
			otherServerRequested = true;
			restoreController.setServerAddress(presetServer);

		} else restoreController.serverState = restoreController.serverEndpoint = ServerAccountStore.getInstance().getIdentityServer();

		String presetTempPassword = this.getIntent().getStringExtra("Preset Password");
		// The preset password goes into a field that initWizardViews has already set to GONE, so
		// it is kept without being shown.
		if (presetTempPassword != null) {
			((EditText) findViewById(ViewIds.restoration_wizard_ldappassword_editview)).setText(presetTempPassword);

		} else ((EditText) findViewById(ViewIds.restoration_wizard_ldappassword_editview)).setText("");

		// A preset user name fills panel 0. presetUser records whether it came from the Intent.
		String presetUserName = getIntent().getStringExtra("Preset User");
		if (presetUserName != null) {
			((EditText) findViewById(ViewIds.restoration_wizard_usershortname_editview)).setText(presetUserName);
			presetUser = true;

		} else {
			((EditText) findViewById(ViewIds.restoration_wizard_usershortname_editview)).setText("");
			presetUser = false;

		}

		String presetRestoreCode = getIntent().getStringExtra("Preset RestoreCode");
		if (presetRestoreCode != null) ((EditText) findViewById(ViewIds.restoration_wizard_restoration_editview)).setText(presetRestoreCode);
		else ((EditText) findViewById(ViewIds.restoration_wizard_restoration_editview)).setText("");

		presetEmail = getIntent().getStringExtra("Preset Email");
		
		// Hides the two result layouts that sendRestoreRequest and checkOtherServer make visible
		// once their request is under way.
		findViewById(ViewIds.restoration_wizard_1_linear_layout).setVisibility(View.INVISIBLE);
		findViewById(ViewIds.restoration_wizard_4_linear_layout).setVisibility(View.INVISIBLE);
		
		if(!biometricsAvailable) {
			// Without biometrics the first input is a typed field, so the soft keyboard is asked
			// to open at once.
			this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		}
		
		((EditText)findViewById(ViewIds.restoration_wizard_usershortname_editview)).setOnEditorActionListener(new RestoreEditorActionListener(this, 0));
		((EditText)findViewById(ViewIds.restoration_wizard_password_editview2)).setOnEditorActionListener(new RestoreEditorActionListener(this, 1));
		((EditText)findViewById(ViewIds.restoration_wizard_otherserver_editview)).setOnEditorActionListener(new RestoreEditorActionListener(this, 2));
		((EditText)findViewById(ViewIds.restoration_wizard_restoration_editview)).setOnEditorActionListener(new RestoreEditorActionListener(this, 3));
		((EditText)findViewById(ViewIds.restoration_wizard_restoration_mail_editview)).setOnEditorActionListener(new RestoreEditorActionListener(this, 4));
		
		// Cleared here and set only by sendRestoreRequest. submitRestorationRequest sends whatever
		// value is here as the user name, so panel 1 depends on panel 0 having sent its request.
		pendingUserName = null;
		
	}
	
	
    /**
     * Prepares static text, fonts and the two passcode fields. It does not touch flipper, so it
     * can run before flipper is assigned. Only four panels get a "step x of 4" label; the
     * server-address panel has none.
     */
    public final void initWizardViews() {
    	((TextView)findViewById(ViewIds.restore_wizard_1_subheader_textview)).setText(getString(StringResources.create_wizard_header_text_step_x_of_x, 1, 4));
    	((TextView)findViewById(ViewIds.restore_wizard_2_subheader_textview)).setText(getString(StringResources.create_wizard_header_text_step_x_of_x, 2, 4));
    	((TextView)findViewById(ViewIds.restore_wizard_3_subheader_textview)).setText(getString(StringResources.create_wizard_header_text_step_x_of_x, 3, 4));
    	((TextView)findViewById(ViewIds.restore_wizard_5_subheader_textview)).setText(getString(StringResources.create_wizard_header_text_step_x_of_x, 4, 4));
    	
    	((TextView)findViewById(ViewIds.restore_wizard_1_header_textview)).setTypeface(AppUtils.getRegularTypeface(this));
    	((TextView)findViewById(ViewIds.restore_wizard_1_subheader_textview)).setTypeface(AppUtils.getRegularTypeface(this));
    	((TextView)findViewById(ViewIds.restore_wizard_1_subsubheader_textview)).setTypeface(AppUtils.getRegularTypeface(this));
    	((TextView)findViewById(ViewIds.help_text_name)).setTypeface(AppUtils.getRegularTypeface(this));
    	((TextView)findViewById(ViewIds.restore_help_text1)).setTypeface(AppUtils.getRegularTypeface(this));
    	((TextView)findViewById(ViewIds.restore_help_text2)).setTypeface(AppUtils.getRegularTypeface(this));
    	((TextView)findViewById(ViewIds.restore_wizard_1_progress_text)).setTypeface(AppUtils.getRegularTypeface(this));
    	((EditText)findViewById(ViewIds.restoration_wizard_usershortname_editview)).setTypeface(AppUtils.getRegularTypeface(this));
    	((EditText)findViewById(ViewIds.restoration_wizard_ldappassword_editview)).setTypeface(AppUtils.getRegularTypeface(this));
    	
    	((TextView)findViewById(ViewIds.restore_wizard_2_header_textview)).setTypeface(AppUtils.getRegularTypeface(this));
    	((TextView)findViewById(ViewIds.restore_wizard_2_subheader_textview)).setTypeface(AppUtils.getRegularTypeface(this));
    	((TextView)findViewById(ViewIds.restore_wizard_2_subsubheader_textview)).setTypeface(AppUtils.getRegularTypeface(this));
    	((TextView)findViewById(ViewIds.help_text_restoration)).setTypeface(AppUtils.getRegularTypeface(this));
    	((TextView)findViewById(ViewIds.restore_wizard_2_progress_text)).setTypeface(AppUtils.getRegularTypeface(this));
    	((EditText)findViewById(ViewIds.restoration_wizard_restoration_editview)).setTypeface(AppUtils.getRegularTypeface(this));

    	((TextView)findViewById(ViewIds.restore_wizard_3_header_textview)).setTypeface(AppUtils.getRegularTypeface(this));
    	((TextView)findViewById(ViewIds.restore_wizard_3_subheader_textview)).setTypeface(AppUtils.getRegularTypeface(this));
    	((TextView)findViewById(ViewIds.restore_wizard_3_subsubheader_textview)).setTypeface(AppUtils.getRegularTypeface(this));
    	((TextView)findViewById(ViewIds.help_text_mail)).setTypeface(AppUtils.getRegularTypeface(this));
    	((TextView)findViewById(ViewIds.restore_wizard_3_progress_text)).setTypeface(AppUtils.getRegularTypeface(this));
    	((EditText)findViewById(ViewIds.restoration_wizard_restoration_mail_editview)).setTypeface(AppUtils.getRegularTypeface(this));
    	
    	((TextView)findViewById(ViewIds.restoration_wizard_otherserver_textview)).setTypeface(AppUtils.getRegularTypeface(this));
    	((TextView)findViewById(ViewIds.restoration_wizard_server_description_textview)).setTypeface(AppUtils.getRegularTypeface(this));
    	((EditText)findViewById(ViewIds.restoration_wizard_otherserver_editview)).setTypeface(AppUtils.getRegularTypeface(this));
    	((TextView)findViewById(ViewIds.restoration_wizard_server_result_textview)).setTypeface(AppUtils.getRegularTypeface(this));
    	
    	((TextView)findViewById(ViewIds.restore_wizard_5_header_textview)).setTypeface(AppUtils.getRegularTypeface(this));
    	((TextView)findViewById(ViewIds.restore_wizard_5_subheader_textview)).setTypeface(AppUtils.getRegularTypeface(this));
    	((TextView)findViewById(ViewIds.restore_wizard_5_subsubheader_textview)).setTypeface(AppUtils.getRegularTypeface(this));
    	((EditText)findViewById(ViewIds.restoration_wizard_password_editview1)).setTypeface(AppUtils.getRegularTypeface(this));
    	((EditText)findViewById(ViewIds.restoration_wizard_password_editview2)).setTypeface(AppUtils.getRegularTypeface(this));
    	((TextView)findViewById(ViewIds.help_text)).setTypeface(AppUtils.getRegularTypeface(this));
    	((TextView)findViewById(ViewIds.restoration_wizard_step1_textview)).setTypeface(AppUtils.getRegularTypeface(this));
    	((TextView)findViewById(ViewIds.restoration_wizard_step2_textview)).setTypeface(AppUtils.getRegularTypeface(this));
    	((TextView)findViewById(ViewIds.restoration_wizard_step3_textview)).setTypeface(AppUtils.getRegularTypeface(this));
    	
    	
    	// Both passcode fields get a PasswordTextWatcher bound to their own EditText.
    	EditText editView = (EditText) findViewById(ViewIds.restoration_wizard_password_editview1);
    	editView.addTextChangedListener(new PasswordTextWatcher(editView, 1));
    	
    	editView = (EditText) findViewById(ViewIds.restoration_wizard_password_editview2);
    	editView.addTextChangedListener(new PasswordTextWatcher(editView, 1));
    	
    	findViewById(ViewIds.restoration_wizard_ldappassword_editview).setVisibility(View.GONE);
    	
    	
        // The same panel 4 serves both modes; only its header changes between asking for biometric
        // confirmation and asking for a passcode.
        if(biometricsAvailable) {
        	((TextView)findViewById(ViewIds.restore_wizard_5_header_textview)).setText(StringResources.confirm_biometrics);
        			
        } else {
        	((TextView)findViewById(ViewIds.restore_wizard_5_header_textview)).setText(StringResources.create_wizard_header_passcode);
        	
        }
    	
		EditText editText1 = (EditText) findViewById(ViewIds.restoration_wizard_password_editview1);
		EditText editText2 = (EditText) findViewById(ViewIds.restoration_wizard_password_editview2);
		
		editText1.setText("");
		editText2.setText("");
		
		// The minimum length comes from a string resource, so a non-numeric value there makes
		// parseInt throw a NumberFormatException during onCreate. It is also used in the hint, for
		// example "6" gives a hint formatted with 6.
		int minPasscodeLength = Integer.parseInt(getString(StringResources.secsignid_prop_password_minimum_length));
    	editText1.setHint(String.format(getString(StringResources.create_wizard_password_edittext_hint1_code), minPasscodeLength));    	
    	editText2.setHint(StringResources.create_wizard_password_edittext_hint2_code);
    	
		// Only digits can be typed, which matches the digit check in submitPasswords.
		editText1.setFilters(new InputFilter[] { new CharAllowedFilter(this, "0123456789", 1) });
		editText2.setFilters(new InputFilter[] { new CharAllowedFilter(this, "0123456789", 1) });
    	
		editText1.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Masking is set after the numeric input type, so the field keeps a number keyboard while
		// showing dots.
		editText1.setTransformationMethod(PasswordTransformationMethod.getInstance());

		editText2.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText2.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    
	@Override
	public final void onResume() {
		super.onResume();
		// Each return to the activity, including after the biometric screen or a dialog activity,
		// frees the wizard for another "next".
		busy = false;
		
	}

    
    /**
     * Handles panel 4, and is called again from onActivityResult after a biometric result. When
     * biometrics are available but not yet confirmed, it falls through to the error branch.
     */
    public final void submitPasswords() {
    	EditText passwordEdittext1 = (EditText) findViewById(ViewIds.restoration_wizard_password_editview1);
    	EditText passwordEdittext2 = (EditText) findViewById(ViewIds.restoration_wizard_password_editview2);

    	String code1 = passwordEdittext1.getText().toString();
    	String code2 = passwordEdittext2.getText().toString();
    	
    	// proceed after a successful biometric authentication or when a valid numeric passcode was entered twice
    	boolean canProceed = false;
    	
    	if(biometricsAvailable && authenticated) {
    		canProceed = true;
    		
    	} else if(!biometricsAvailable) {
    		// Both fields must match exactly. The token and codeVerified are stored on the
    		// controller as soon as they match, before the length and digit checks.
    		if(code1.equals(code2)) {
    			restoreController.deviceToken = code1;
    			restoreController.codeVerified = true;
    			Context context = restoreController.restoreActivity;
    			
    			int minLength = Integer.parseInt(context.getString(StringResources.secsignid_prop_password_minimum_length));
    			// A limit of 0 or below turns that bound off. For example, with minimum 6 and
    			// maximum 0, "123456" entered twice passes and "12345" fails.
    			if(minLength <= 0 || code1.length() >= minLength) {
    				int maxLength = Integer.parseInt(context.getString(StringResources.secsignid_prop_password_maximum_length));
    				if(maxLength <= 0 || code1.length() <= maxLength) {
    					canProceed = true;
    					// Every character must be a digit. This repeats the input filter's rule
    					// for text that reached the field some other way.
    					for(char c : code1.toCharArray()) {
    						if(! Character.isDigit(c)) {
    							canProceed = false;
    							break;
    						}
    					}
    				}
    			}

    		}
    	}
		    	
    	if(canProceed) {
    		if(!biometricsAvailable) {
    			AppUtils.hideKeyboard(this);
    			
    		}
			// Moves to panel 5 before starting the task, so progress is shown while RestoreTask
			// runs.
			showStep(5);
    		
			restoreController.ldapUser = restoreCode;
			if(restoreController.restoreOtpSkipped) restoreController.ldapUser = "";
			
			// Marks the first of three progress stages as running: spinner 1 is shown, image 1 is
			// hidden, and images 2 and 3 wait with their step marks.
			Activity activity = restoreController.activity;
	        activity.findViewById(ViewIds.restoration_id_progress_image1).setVisibility(View.INVISIBLE);
	        activity.findViewById(ViewIds.restoration_id_progress_image2).setVisibility(View.VISIBLE);
	        activity.findViewById(ViewIds.restoration_id_progress_image3).setVisibility(View.VISIBLE);
	        activity.findViewById(ViewIds.progressBar1).setVisibility(View.VISIBLE);
	        activity.findViewById(ViewIds.progressBar2).setVisibility(View.INVISIBLE);
	        activity.findViewById(ViewIds.progressBar3).setVisibility(View.INVISIBLE);
	        ((ImageView)activity.findViewById(ViewIds.restoration_id_progress_image1)).setImageResource(DrawableIds.step_mark1);
	        ((ImageView)activity.findViewById(ViewIds.restoration_id_progress_image2)).setImageResource(DrawableIds.step_mark2);
	        ((ImageView)activity.findViewById(ViewIds.restoration_id_progress_image3)).setImageResource(DrawableIds.step_mark3);
    		

	        // The restore runs on the shared thread pool, so it does not queue behind other
	        // AsyncTasks on the serial executor. busy stays true while it runs.
	        new RestoreTask(restoreController, 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
    		
    		
    	} else {
    		// The message text comes from RegisterNewIdentityAssistant.validatePassword for the
    		// two entries. The title is read through MainActivity.activeInstance, so that instance
    		// must exist.
    		AppUtils.showErrorDialog(MainActivity.activeInstance.getString(StringResources.invalid_passcode),
    				RegisterNewIdentityAssistant.validatePassword(code1, code2));
    		
    		busy = false;
    	}
    }
	
	
	/**
	 * Handles panel 2. Only the outer whitespace is trimmed, so " 12345678 " passes while "1234
	 * 5678" (9 characters) is rejected.
	 */
	public final void validateRestoreCode() {
		TextView restoreText = (TextView) findViewById(ViewIds.restoration_wizard_restoration_mail_editview);
		restoreCode = restoreText.getText().toString().trim();
		
		if(restoreCode.length() != 8) {
			AppUtils.showErrorDialog(getString(StringResources.invalid_restore_code_title), String.format(getString(StringResources.invalid_restore_code_msg)));
			busy = false;
			
		} else {
			AppUtils.hideKeyboard(this);
			
	        // A valid code skips panel 3 and goes straight to the passcode panel.
	        showStep(4);
	
		}
	}
	
	
	/**
	 * Public with a single View parameter, the form Android needs for a layout onClick handler. It
	 * opens the URL from a string resource with ACTION_VIEW.
	 */
	public void clickedOnReadAbout(View view) {
		Uri uri = Uri.parse(getString(StringResources.restore_pdf_url));  
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
		startActivity(intent);
	}
	
	
	/**
	 * Handles panel 1. It sends the restoration code together with the user name that panel 0
	 * stored in pendingUserName. busy stays set until something else clears it.
	 */
	public final void submitRestorationRequest() {
		TextView restoreText = (TextView) findViewById(ViewIds.restoration_wizard_restoration_editview);
		String restoreVerificationCode = restoreText.getText().toString().trim();

		((LinearLayout) findViewById(ViewIds.restoration_wizard_2_linear_layout)).setVisibility(View.VISIBLE);

		AppUtils.logDebug("RestoreAssistant", "There are no alternative servers to check");
		IdentityServer server = restoreController.serverEndpoint;
		restoreController.serverEndpoint = server;
		// replaceTask supplies the API object bound to the endpoint's host and port. currentTask
		// and phase are set on it before the message goes out.
		SignIdApi api = restoreController.replaceTask(server.portNumber, server.hostAddress);
		api.currentTask = 13;
		api.phase = 2;
		UpdateTokenRequest request = new UpdateTokenRequest(46, 1, 2);
		request.userName = pendingUserName;
		request.restoreCode = restoreVerificationCode;
		api.sendMessage(request);
        
		AppUtils.hideKeyboard(this);
	}
	
	
	/**
	 * Handles panel 3. Every space is removed, not only those at the ends, so "my host :443"
	 * becomes "myhost:443".
	 */
	public final void checkOtherServer() {
		EditText serverView = (EditText) findViewById(ViewIds.restoration_wizard_otherserver_editview);
    	String serverLocation = serverView.getText().toString().trim().replace(" ", "");
		
    	boolean test = restoreController.setServerAddress(serverLocation);

		// A false result from setServerAddress takes the continuing path and reveals the result
		// layout. A true result ends the attempt and frees busy.
		if(!test) {	
			AppUtils.hideKeyboard(this);
			
			findViewById(ViewIds.restoration_wizard_4_linear_layout).setVisibility(View.VISIBLE);

		} else busy = false;
		
	}
	
	
    /**
     * Handles panel 0. It checks the name's length, then the identity limit, then whether the name
     * already exists on the endpoint. Only when every check passes does it send the restore
     * request.
     */
    public final void checkUserShortName() {
    	TextView editView = (TextView) findViewById(ViewIds.restoration_wizard_usershortname_editview);
    	String userShortName = editView.getText().toString().trim();
    	
    	Context context = restoreController.restoreActivity;
    	Integer minimumLength = Integer.valueOf(context.getString(StringResources.secsignid_prop_username_minimum_length));
    	
    	// minimumLength is boxed and unboxed for the comparison. With a minimum of 3, "ab" fails
    	// and "abc" passes.
    	if(userShortName.length() >= minimumLength) {
    		
    		restoreController.userId = userShortName;

    		// The identity limit applies only to the default server. When a server was chosen or
    		// preset, this check is skipped.
    		if(!otherServerRequested) {
    			int maxIds = Integer.parseInt(context.getString(StringResources.secsignid_prop_max_ids));
    			if(ServerAccountStore.getInstance().countActiveAccounts() >= maxIds) {
    				String tooManyIds = context.getString(StringResources.create_wizard_error_too_many_ids);
    				// The extra hint is appended, separated by a space, only when the store's
    				// dependencies list is not empty.
    				String message = ((LinkedList) ServerAccountStore.getInstance().dependencies).size() > 0
    						? EnumNames.builderOf(tooManyIds, " ").append(context.getString(StringResources.create_wizard_error_too_many_ids_hint)).toString()
    						: tooManyIds;
    				// Run when the dialog's "more infos" button is pressed. The OK button has no
    				// action.
    				SupportActionRunnable supportAction = new SupportActionRunnable(restoreController, 0);
    				AppUtils.showAlertDialog(context.getString(StringResources.create_wizard_error_too_many_ids_title),
    						message,
    						context.getString(StringResources.button_moreinfos),
    						context.getString(StringResources.button_ok),
    						supportAction,
    						null);
    				
    				busy = false;
    				
    				return;
    			}
    		}
    		
        	// Looks the name up twice on the same host:port, differing only in the last flag. The
        	// false lookup drives the "disabled" dialog and is checked first, so it wins when both
        	// find an account.
        	MobileAuthAccount mobileAuthAccount = ServerAccountStore.getInstance().findAccount(userShortName, restoreController.serverEndpoint.toHostPort(), false);
        	MobileAuthAccount activeAccount = ServerAccountStore.getInstance().findAccount(userShortName, restoreController.serverEndpoint.toHostPort(), true);
    		if(mobileAuthAccount != null) {
    			// Mode 0 is paired with the delete button. The cancel task uses the same mode, and
    			// busy is left to these tasks.
    			AccountRemovalTask removalTask = new AccountRemovalTask(this, mobileAuthAccount, userShortName, 0);
    			RestoreFlagResetTask cancelTask = new RestoreFlagResetTask(this, 0);
    			
    			AppUtils.showAlertDialog(getString(StringResources.cant_restore_because_id_is_disabled_title),
    					getString(StringResources.cant_restore_because_id_is_disabled),
    					getString(StringResources.button_delete),
    					getString(StringResources.button_abort),
    					removalTask,
    					cancelTask);
    			
    			return;
    		}
    		if(activeAccount != null) {
    			// The same pair of tasks in mode 1, used when the lookup with the true flag finds
    			// an account.
    			AccountRemovalTask removalTask = new AccountRemovalTask(this, activeAccount, userShortName, 1);
    			RestoreFlagResetTask cancelTask = new RestoreFlagResetTask(this, 1);
    			
    			AppUtils.showAlertDialog(getString(StringResources.cant_restore_because_id_exists_title),
    					getString(StringResources.cant_restore_because_id_is_enabled, userShortName),
    					getString(StringResources.button_ok),
    					getString(StringResources.button_abort),
    					removalTask,
    					cancelTask);
    			
    			return;
    		}
    		
    		sendRestoreRequest(userShortName);
    		
    	} else {
    		AppUtils.showErrorDialog(context.getString(StringResources.invalid_user_short_name),
    				String.format(context.getString(StringResources.the_user_short_name_must_consist_of_a_minimum_of_d_characters), minimumLength));
    		
    		busy = false;
    	}
    }
    
    
    /**
     * Shows the first progress layout, then sends a ServerInfoRequest for the user name on the
     * endpoint chosen below.
     */
    public final void sendRestoreRequest(String userShortName) {
		((LinearLayout) findViewById(ViewIds.restoration_wizard_1_linear_layout)).setVisibility(View.VISIBLE);

		AppUtils.logDebug("RestoreAssistant", "There are no alternative servers to check");
		IdentityServer defaultServer = restoreController.serverState;
		// If a fallback server exists and the endpoint has drifted from it, the endpoint is reset
		// before sending. With no fallback, the current endpoint is used as it is.
		if(defaultServer != null && !restoreController.serverEndpoint.equals(defaultServer)) {
			AppUtils.logDebug("RestoreAssistant", "Resetting default server to " + restoreController.serverState);
			restoreController.serverEndpoint = restoreController.serverState;
		}
		IdentityServer server = restoreController.serverEndpoint;
		restoreController.serverEndpoint = server;
		SignIdApi api = restoreController.replaceTask(server.portNumber, server.hostAddress);
		api.currentTask = 7;
		api.phase = 2;
		ServerInfoRequest request = new ServerInfoRequest(17, 1, 1);
		request.userName = userShortName;
		api.sendMessage(request);
        // Set only after sendMessage() returns, so an exception thrown while sending leaves the previous
        // value.
        pendingUserName = userShortName;

		AppUtils.hideKeyboard(this);
    }
    
    
    /**
     * Flips to the given panel with the loaded animations, then hands the three intents to a
     * WizardStepRunnable. The first is for the fingerprint screen, the second for the biometrics
     * screen, and the third for the notice screen with its text extra.
     */
    public final void showStep(int number) {
    	
		flipper.setInAnimation(inAnimation);
		flipper.setOutAnimation(outAnimation);
	
		flipper.setDisplayedChild(number);
		
		Intent intent1 = new Intent(this, GetFingerprintActivity.class);
		Intent intent2 = new Intent(this, GetBiometricsActivity.class);
		
		Intent intent3 = new Intent(this, UpcomingUserAuthenticationNoticeActivity.class);
		String text = getString(StringResources.upcoming_user_authentication_text_reg);
		intent3.putExtra("text", text);
		

		// The no-argument Handler binds to the calling thread's looper, so the runnable runs on
		// that thread 200 ms after the panel has changed.
		Handler handler = new Handler(); 
        handler.postDelayed(new WizardStepRunnable(this, number, intent3, intent2, intent1, 2), 200);

    }
        
    
	@Override
	public final void onSelect(int id) {
		AppUtils.logError("ActionBar", "clicked Button " + id + " in RestoreActivity on view " + flipper.getDisplayedChild());
		
		if(id == 1) {
			// A click while busy is ignored. On panel 5 busy is set true with no handler to clear
			// it, until onResume runs.
			if(!busy) {
				busy = true;
				
				int wizardIndex = flipper.getDisplayedChild();
				

				if(wizardIndex == 0) {
					checkUserShortName();
					
				} else if(wizardIndex == 1) {
					submitRestorationRequest();
					
				} else if(wizardIndex == 2) {
					validateRestoreCode();
					
				} else if(wizardIndex == 3) {
					checkOtherServer();
					
				} else if(wizardIndex == 4) {
					submitPasswords();
					
				}
			}
			
		} else if(id == 2){
			// Marks the restore as abandoned on the shared controller before finishing, so work in
			// flight can tell that the wizard has closed.
			restoreController.abandoned = true;
			this.finish();
			
		}
				
	}
	
	
	/**
	 * Toggles the help text of the current panel. Only INVISIBLE switches to VISIBLE; any other
	 * state, GONE included, becomes INVISIBLE. Panels 3 and 5 have no help.
	 */
	public void onHelpNameClicked(View view) {
		int wizardIndex = flipper.getDisplayedChild();
		if(wizardIndex == 0) {
	        if(findViewById(ViewIds.restoration_wizard_help_name).getVisibility() == View.INVISIBLE) {
	        	findViewById(ViewIds.restoration_wizard_help_name).setVisibility(View.VISIBLE);
	        	
	        } else {
	        	findViewById(ViewIds.restoration_wizard_help_name).setVisibility(View.INVISIBLE);

	        }
	        
		} else if(wizardIndex == 1) {
	        if(findViewById(ViewIds.restoration_wizard_help_restoration).getVisibility() == View.INVISIBLE) {
	        	findViewById(ViewIds.restoration_wizard_help_restoration).setVisibility(View.VISIBLE);
	        	
	        } else {
	        	findViewById(ViewIds.restoration_wizard_help_restoration).setVisibility(View.INVISIBLE);

	        }
	        
		} else if(wizardIndex == 2) {
			// Refreshed on every click, so the help text always shows the controller's current
			// address and SMS choice.
			updateHelpMailText();
			
	        if(findViewById(ViewIds.restoration_wizard_help_mail).getVisibility() == View.INVISIBLE) {
	        	findViewById(ViewIds.restoration_wizard_help_mail).setVisibility(View.VISIBLE);
	        	
	        } else {
	        	findViewById(ViewIds.restoration_wizard_help_mail).setVisibility(View.INVISIBLE);

	        }
	        
		} else if(wizardIndex == 4) {
	        if(findViewById(ViewIds.restoration_wizard_help_password).getVisibility() == View.INVISIBLE) {
	        	findViewById(ViewIds.restoration_wizard_help_password).setVisibility(View.VISIBLE);
	        	
	        } else {
	        	findViewById(ViewIds.restoration_wizard_help_password).setVisibility(View.INVISIBLE);

	        }
	        
		}
		
	}

	
	/**
	 * Picks the SMS or the mail help string depending on restoreSmsSkipped and formats
	 * restoreEmail into it. With no controller it falls back to "UNKNOWN". All three branches read
	 * strings through MainActivity.activeInstance.
	 */
	public final void updateHelpMailText() {
		if(restoreController != null) {
			String mailStr = restoreController.restoreEmail;
				
			if(restoreController.restoreSmsSkipped) ((TextView)findViewById(ViewIds.help_text_mail)).setText(MainActivity.activeInstance.getString(StringResources.restore_wizard_sms_help, mailStr));
				else ((TextView)findViewById(ViewIds.help_text_mail)).setText(MainActivity.activeInstance.getString(StringResources.restore_wizard_mail_help, mailStr));
	
		} else ((TextView)findViewById(ViewIds.help_text_mail)).setText(MainActivity.activeInstance.getString(StringResources.restore_wizard_mail_help, "UNKNOWN"));
			
		
	}
	
	
	
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	// Only request codes 1 and 3 are handled here; other results are ignored.
    	if(requestCode != 1 && requestCode != 3 && requestCode != 1) {
    		return;
    	}

    	// Success sets authenticated and reruns submitPasswords, which now takes the biometric
    	// branch and starts the restore.
    	if(resultCode == Activity.RESULT_OK) {
    		AppUtils.logError("RestoreBelvolixIdActivity", "Auth OK");
    		this.authenticated = true;

    		submitPasswords();
    		return;
    	}

    	// The intent can be null, for example on a cancelled result, so the error text falls back
    	// to a default string.
    	String message = intent != null ? intent.getStringExtra("Error") : null; 
    	AppUtils.logError("RestoreBelvolixIdActivity", "Auth Not OK: " + message);
    	this.authenticated = false;

    	AppUtils.showErrorDialog(getString(StringResources.fingerprint_activity_failed),
    			message == null ? getString(StringResources.fingerprint_activity_failed_error_msg) : message);
    			
    	// A failed or cancelled authentication ends the whole wizard, not just the passcode step.
    	restoreController.abandoned = true;
    	this.finish();
    }
	
}

/*
 * Shows a "more" menu whose pages live in one ViewFlipper: child 0 is the menu, 1 the about page,
 * 2 the help page, 3 a page that returns to help, and 4 the history list. Click handlers either
 * start other activities, browser views or email, or flip forward to a page and set the action
 * bar. goBack, the back key, right swipes and action bar button 3 all flip back with the reverse
 * animations. The shown child index is saved under "tab" and read again in onCreate, which
 * rebuilds pages 1, 2 and 4. A QR scan started with request code 101 comes back through
 * onActivityResult.
 */
package com.welroren.secsignid.ui;

import app.account.SignIdHistory;
import app.accounts.InternalStorage;
import app.errors.KeyChainUtil;
import app.log.AppUtils;
import app.resources.AnimIds;
import app.resources.LayoutIds;
import app.resources.MiscIds;
import app.resources.StringResources;
import app.resources.ViewIds;
import app.store.ServerAccountStore;
import app.ui.IntSelectionListener;
import app.ui.handlers.DialogClickListener;
import app.ui.handlers.GestureTouchListener;
import app.ui.handlers.TaskRunnable;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import gesture.SwipeGestureListener;
import gesture.SwipeListener;

import java.util.LinkedList;

/**
 * SwipeListener receives the swipe callbacks from the SwipeGestureListener built in onCreate, and
 * IntSelectionListener receives action bar button ids in onSelect.
 */
public class MoreActivity extends Activity implements SwipeListener, IntSelectionListener {
	
	
	/**
	 * Holds the most recently created activity; it is assigned in onCreate after the content view
	 * is set.
	 */
	public static MoreActivity instance;

	/**
	 * goBack sends child 3 back to child 2 and every other child back to child 0.
	 */
	public ViewFlipper flipper;
	
	/**
	 * The forward pair is set before opening the about and history pages, and the reverse pair is
	 * set before every goBack flip.
	 */
	public Animation inAnimation;
	public Animation outAnimation;
	public Animation inReverseAnimation;
	public Animation outReverseAnimation;
	
	/**
	 * Always -1; it is written to the saved state under "help" but onCreate does not read it back.
	 */
	public final int helpTab = -1;

	// Counts taps on the about logo; enough taps open the log screen
	public int aboutTapCount = 0;
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_more_viewflipper_new_design);
		((TextView) findViewById(ViewIds.more_how_it_works)).setTypeface(AppUtils.getRegularTypeface(this));
		((TextView) findViewById(ViewIds.more_video)).setTypeface(AppUtils.getRegularTypeface(this));
		((TextView) findViewById(ViewIds.more_help)).setTypeface(AppUtils.getRegularTypeface(this));
		((TextView) findViewById(ViewIds.more_feedback)).setTypeface(AppUtils.getRegularTypeface(this));
		((TextView) findViewById(ViewIds.more_tellafriend)).setTypeface(AppUtils.getRegularTypeface(this));
		((TextView) findViewById(ViewIds.more_sendfeedback)).setTypeface(AppUtils.getRegularTypeface(this));
		((TextView) findViewById(ViewIds.more_contactus)).setTypeface(AppUtils.getRegularTypeface(this));
		((TextView) findViewById(ViewIds.more_rateapp)).setTypeface(AppUtils.getRegularTypeface(this));
		((TextView) findViewById(ViewIds.more_advanced)).setTypeface(AppUtils.getRegularTypeface(this));
		((TextView) findViewById(ViewIds.more_history)).setTypeface(AppUtils.getRegularTypeface(this));
		((TextView) findViewById(ViewIds.more_remotelogout)).setTypeface(AppUtils.getRegularTypeface(this));
		((TextView) findViewById(ViewIds.more_newidentity_button)).setTypeface(AppUtils.getRegularTypeface(this));
		((TextView) findViewById(ViewIds.more_restore)).setTypeface(AppUtils.getRegularTypeface(this));
		((TextView) findViewById(ViewIds.more_restore_on_other)).setTypeface(AppUtils.getRegularTypeface(this));
		((TextView) findViewById(ViewIds.more_about)).setTypeface(AppUtils.getRegularTypeface(this));
		((TextView) findViewById(ViewIds.more_about_button)).setTypeface(AppUtils.getRegularTypeface(this));
		((TextView) findViewById(ViewIds.more_privacy)).setTypeface(AppUtils.getRegularTypeface(this));
		((TextView) findViewById(ViewIds.more_terms_and_conditions)).setTypeface(AppUtils.getRegularTypeface(this));
		((TextView) findViewById(ViewIds.more_qrcode)).setTypeface(AppUtils.getRegularTypeface(this));
		instance = this;
		
			
		flipper = (ViewFlipper) findViewById(ViewIds.more_flipper);
		
		// The detector's listener is given this activity, so swipes on the flipper end up in
		// onSwipeLeft and onSwipeRight.
		GestureDetector gestureDetector = new GestureDetector(this, new SwipeGestureListener(this));
		GestureTouchListener gestureListener = new GestureTouchListener(0, gestureDetector);
		
		flipper.setOnTouchListener(gestureListener);
			
		inAnimation = AnimationUtils.loadAnimation(this, AnimIds.flip_in);
		outAnimation = AnimationUtils.loadAnimation(this, AnimIds.flip_out);
		
		inReverseAnimation = AnimationUtils.loadAnimation(this, AnimIds.flip_in_reverse);
		outReverseAnimation = AnimationUtils.loadAnimation(this, AnimIds.flip_out_reverse);
		
		
		// getInt returns 0 when "tab" is absent, so a saved tab of 0 or 3 matches no case and the
		// layout's first child stays shown.
		if (savedInstanceState != null) {
			
			switch (savedInstanceState.getInt("tab")) {
			case 1:
				
				try {
					// Builds text such as "Version <versionName> (<versionCode>)"; if the package
					// cannot be found, the exception is ignored and the text view keeps its layout
					// text.
					final PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
					((TextView) findViewById(ViewIds.about_version_textview)).setText("Version " + packageInfo.versionName + " (" + packageInfo.versionCode + ")");
				} catch (PackageManager.NameNotFoundException e) {
				}
				
				flipper.setDisplayedChild(1);
				KeyChainUtil.setupActionBar(MainActivity.activeInstance,this,3,StringResources.title_about,0);
				return;
			case 2:
				flipper.setDisplayedChild(2);
				KeyChainUtil.setupActionBar(MainActivity.activeInstance,this,3,StringResources.title_help,0);
				return;
			// History text is only filled in code, so a restored history page has to be refilled
			// here.
			case 4:
				((TextView) findViewById(ViewIds.history_textview)).setText(SignIdHistory.getInstance().joinEntries());
				flipper.setDisplayedChild(4);
				KeyChainUtil.setupActionBar(MainActivity.activeInstance,this,3,StringResources.button_text_history,6);
				return;
			}
		}
			
		
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
		// The child index saved here is the value that the switch in onCreate reads to reopen the
		// same page.
		outState.putInt("tab", flipper.getDisplayedChild());
		
		outState.putInt("help", helpTab);
		
	}

	public void clickedOnContactUs(View v) {
		String email = getString(StringResources.contact_email);
		
		AppUtils.sendEmail(this, email, null, null, false);
	}
	
	public void clickedOnHelpButton(View v) {
		// The URL is read through MainActivity.activeInstance, not this activity, so that instance
		// must be set before the help button is used.
		Uri uri = Uri.parse(MainActivity.activeInstance.getString(StringResources.more_help_url));
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}
	
	public void clickedOnOtherServer(View v) {
		Intent intent = new Intent(this, CreateBelvoLixIdActivity.class);
		// CreateBelvoLixIdActivity gets "other Server" set to true; the restore handlers send the
		// same key.
		intent.putExtra("other Server", true);
		startActivity(intent);
	}
	
	public void clickedOnTellAFriend(View v) {
		AppUtils.sendEmail(this, null, getString(StringResources.more_tellafriend_subject), getString(StringResources.more_tellafriend_text), false);
	}
	
	public void clickedOnTermsButton(View v) {
		Uri uri = Uri.parse(getString(StringResources.terms_and_conditions_url));
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}
	
	public void clickedOnPrivacyButton(View v) {
		Uri uri = Uri.parse(getString(StringResources.privacy_policy_url));
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}
	
	public void clickedOnIntroductionMovie(View v) {
		Intent intent = new Intent(this, IntroductionVideoActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	public void clickedOnAboutLogo(View v) {
		aboutTapCount++;
		// The ninth tap, and each tap after it, opens LogActivity until clickedOnAboutButton sets
		// the counter back to 0, so tap 9 and tap 10 each start the log screen.
		if (aboutTapCount >= 9) {
			Intent intent = new Intent(this, LogActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}
	
	public void clickedOnSendFeedback(View v) {
		// Dialog id 0 leads to onCreateDialog; as a managed dialog it is built once and then
		// reused on later calls.
		showDialog(0);
	}
	
	@Override
	public final Dialog onCreateDialog(int id) {
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle(StringResources.more_sendfeedback_dialog_title);
	    builder.setNegativeButton(StringResources.more_sendfeedback_dialog_cancel, null);
	    builder.setItems(MiscIds.more_sendfeedback_dialog_choices, new DialogClickListener(this, 2));
	    return builder.create();
	}
	
	/**
	 * Fills in the version, switches the about texts to bold, flips forward to child 1, and resets
	 * the logo tap counter so each visit needs nine fresh taps.
	 */
	public void clickedOnAboutButton(View v) {
		
		try {
			final PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			((TextView) findViewById(ViewIds.about_version_textview)).setText("Version " + packageInfo.versionName + " (" + packageInfo.versionCode + ")");
		} catch (PackageManager.NameNotFoundException e) {
		}
		
		((TextView) findViewById(ViewIds.about_version_textview)).setTypeface(AppUtils.getBoldTypeface(this));
		((TextView) findViewById(ViewIds.about_copyright_textview)).setTypeface(AppUtils.getBoldTypeface(this));
		((TextView) findViewById(ViewIds.about_companyname_textview)).setTypeface(AppUtils.getBoldTypeface(this));
		((TextView) findViewById(ViewIds.about_arr_textview)).setTypeface(AppUtils.getBoldTypeface(this));
		
		
		flipper.setInAnimation(inAnimation);
		flipper.setOutAnimation(outAnimation);
		flipper.setDisplayedChild(1);		
		
		KeyChainUtil.setupActionBar(MainActivity.activeInstance,this,3,StringResources.title_about,0);
		aboutTapCount = 0;
		
	}
	
	public void clickedOnDisabledIds(View v) {
		final Intent intent = new Intent(this, DisabledIdsActivity.class);
		startActivity(intent);
	}
	
	public void clickedOnRestore(View v) {
		
		// The limit comes from a string resource parsed with parseInt, which throws
		// NumberFormatException if the text is not an integer.
		final int max_ids = Integer.parseInt(getString(StringResources.secsignid_prop_max_ids));		
		final ServerAccountStore accountStore = ServerAccountStore.getInstance();
		// Entries in both lists count toward the limit, so with a limit of 5, three accounts plus
		// two dependencies give 5 and the restore is blocked.
		int count = ((LinkedList) accountStore.accounts).size() + ((LinkedList) accountStore.dependencies).size();
		
		if (count >= max_ids) {
			boolean disabledExists = false;
			String errorMsg = getString(StringResources.create_wizard_error_too_many_ids);
			// Only when dependencies exist is the hint added and a "show" button offered, which
			// runs TaskRunnable(5, this); otherwise a plain error dialog appears.
			if (((LinkedList) ServerAccountStore.getInstance().dependencies).size() > 0) {
				disabledExists =true; 
				errorMsg = errorMsg + " " + getString(StringResources.create_wizard_error_too_many_ids_hint);
			}
			
			final TaskRunnable showDisabledIds = new TaskRunnable(5, this);
			if (disabledExists) {
				AppUtils.showAlertDialog(getString(StringResources.create_wizard_error_too_many_ids_title), errorMsg, getString(StringResources.button_show), getString(StringResources.button_ok), showDisabledIds, null);
			} else {
				AppUtils.showErrorDialog(getString(StringResources.create_wizard_error_too_many_ids_title), errorMsg);
			}
			
		} else {		
		
			Intent intent = new Intent(this, RestoreActivity.class);
			intent.putExtra("other Server", false);
			startActivity(intent);
		}
	}
	
	public void clickedOnRestoreOtherServer(View v) {
		
		// Unlike clickedOnRestore, this opens the restore screen without checking the id limit.
		Intent intent = new Intent(this, RestoreActivity.class);
		intent.putExtra("other Server", true);
		startActivity(intent);
	}
	
	public void clickedOnHistory(View v) {
		((TextView) findViewById(ViewIds.history_textview)).setText(SignIdHistory.getInstance().joinEntries());
		flipper.setInAnimation(inAnimation);
		flipper.setOutAnimation(outAnimation);
		flipper.setDisplayedChild(4);		
		
		((TextView) findViewById(ViewIds.history_textview)).setTypeface(AppUtils.getRegularTypeface(this));
		
		KeyChainUtil.setupActionBar(MainActivity.activeInstance,this,3,StringResources.history_title,6);
		
		
	}
	
	public void clickedOnRemoteLogout(View v) {
		Intent intent = new Intent(this, SessionAccountListActivity.class);
		startActivity(intent);
	}
	
	
	public void clickedOnRateApp(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(getApplicationContext().getString(StringResources.google_market_url)));
		startActivity(intent);
	}
	
	public final void goBack(){
		
		// Going from child 3 back to child 2 leaves the action bar unchanged, while any other page
		// returns to the menu and resets the action bar to the menu title.
		if(flipper.getDisplayedChild()==3){
			flipper.setInAnimation(inReverseAnimation);
			flipper.setOutAnimation(outReverseAnimation);
			flipper.setDisplayedChild(2);
		}else{
		
			flipper.setInAnimation(inReverseAnimation);
			flipper.setOutAnimation(outReverseAnimation);
			flipper.setDisplayedChild(0);
			KeyChainUtil.setupActionBar(MainActivity.activeInstance,this,0,StringResources.title_activity_more,0);
		}
	}

	@Override
	public final void onSwipeLeft() {
		
	}

	@Override
	public final void onSwipeRight() {
		
		// Right swipes act only on the about and help pages; the menu, child 3 and history ignore
		// them.
		if(flipper.getDisplayedChild()==1 ){
			goBack();
		
		}else if(flipper.getDisplayedChild()==2){
			
			goBack();
			
		}
		
	}
	
	@Override
	public final void onBackPressed() {
		
		// Back on the menu closes the activity, and on any other page both branches call goBack.
		if(flipper.getDisplayedChild()==0){
		
			finish();
		}else if(flipper.getDisplayedChild()==3){
			//FROM HELP to TITLE Screen:
			goBack();
		}else {
			goBack();
		}
	}
	
	@Override
	public final void onSelect(int buttonId) {
		AppUtils.logInfo("ActionBar", "clicked Button "+buttonId+" in MoreActivity");
		switch(buttonId){
			
			case 3:
				goBack();
				break;
			// Empties the text view and the shared entries list in place, then saves the empty
			// list; control then falls into default, which only breaks.
			case 6:
				((TextView) findViewById(ViewIds.history_textview)).setText("");
				LinkedList history = SignIdHistory.getInstance().entries;
				history.clear();
				InternalStorage.getInstance().saveHistory(history);
				
			default:
				break;
		
		}
		
	}
	
	public void showQRCodeScanner(View v){
		
		Intent intent = new Intent(this,QrCodeActivity.class);
		// Request code 101 is the only code onActivityResult acts on.
		startActivityForResult(intent, 101);
	}
  
	/**
	 * Receives the result of the QR code scanner and passes a valid
	 * create or restore link to the MainActivity.
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// A cancelled or failed scan is only logged, and no dialog is shown.
    	if(resultCode != RESULT_OK){
    		AppUtils.logInfo("AccountListActivity", "QR Code could not be scanned");
    	}else{
    		if(requestCode == 101){
    			
    			if(data!=null){
    				String result = data.getStringExtra("scan result");
    				
    				AppUtils.logInfo("AccountListActivity", "QR Code Result :"+result);
    				
    				// The scanned string is accepted if it contains "://create" or "://restore"
    				// anywhere, and it is handed to MainActivity.activeInstance.processUrl; any
    				// other text shows an error dialog.
    				if(result.contains("://create")||result.contains("://restore")){
    					MainActivity.activeInstance.processUrl(Uri.parse(result));	
    				}else{
    					AppUtils.showErrorDialog(getString(StringResources.title_activity_scan_qr_code), getString(StringResources.qr_code_link_not_valid));
    				}
    				
    				return;
    				
    			}
    		}
    	}
    }
    
	



	
}

/*
 * Shows a fingerprint prompt and reports the outcome as this activity's result, falling back to
 * the system device-credential screen when needed. onCreate fills the title and message from
 * optional intent extras, then checks biometric and device-lock availability. If neither is
 * available it finishes at once with an error intent; otherwise it starts a sensor listen through
 * FingerprintManager. The CancellationSignal created for that listen is shared state: the cancel
 * button, the password button and onDestroy all cancel it. The password path launches the
 * confirm-credential screen with request code 2, and onActivityResult turns that result into the
 * success or failure display.
 */
package com.welroren.secsignid.ui;

import app.ui.handlers.FinishActivityRunnable2;
import app.ui.handlers.FingerprintAuthCallback;
import app.ui.handlers.HandlerHolder;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.log.AppUtils;

import app.resources.DrawableIds;
import app.resources.ViewIds;
import app.resources.LayoutIds;
import app.resources.StringResources;

import app.errors.KeyChainUtil;

public class GetFingerprintActivity extends Activity {
	/**
	 * Set once in onCreate; only when it is true does onCreate create cancelSignal and start the
	 * sensor listen.
	 */
	public boolean hasFingerprintSupport;
	/**
	 * Stays null when no sensor listen was started, which is why every cancel site checks for null
	 * first.
	 */
	public CancellationSignal cancelSignal;
	
	/**
	 * Error may be null, as it is when the device-credential check fails. The 250 ms delay keeps
	 * the error state on screen before HandlerHolder runs with the error text and the value 1.
	 */
	public final void showFailure(String Error){
		findViewById(ViewIds.fingerprint_bg_view).setBackgroundResource(DrawableIds.fingerprint_bg_error);
        ((ImageView) findViewById(ViewIds.fingerprint_image_view)).setImageResource(DrawableIds.ic_priority_high_white);
        ((TextView) findViewById(ViewIds.fingerprint_touch_sensor_status_text)).setText(StringResources.fingerprint_activity_failed);
		((TextView) findViewById(ViewIds.fingerprint_touch_sensor_status_text)).setTextColor(Color.parseColor("#F4511E"));
		new Handler().postDelayed(new HandlerHolder(this, Error, 1), 250);
	}
	/**
	 * Uses the same error look as showFailure but posts nothing afterwards, so the activity stays
	 * open for another attempt.
	 */
	public final void showRetry(){
		findViewById(ViewIds.fingerprint_bg_view).setBackgroundResource(DrawableIds.fingerprint_bg_error);
        ((ImageView) findViewById(ViewIds.fingerprint_image_view)).setImageResource(DrawableIds.ic_priority_high_white);
		((TextView) findViewById(ViewIds.fingerprint_touch_sensor_status_text)).setText(StringResources.fingerprint_activity_retry);
        ((TextView) findViewById(ViewIds.fingerprint_touch_sensor_status_text)).setTextColor(Color.parseColor("#F4511E"));
		// Scales the text from 70% to 110% in both axes, pivoting on its center (0.5 of its own
		// width and height).
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.7f, 1.1f, 0.7f, 1.1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(200);
		((TextView) findViewById(ViewIds.fingerprint_touch_sensor_status_text)).startAnimation(scaleAnimation);
	}
	
	@Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// 2 is the request code used in onUsePasswordClick; results for any other code are
		// ignored.
		if (requestCode == 2){
			if (resultCode == Activity.RESULT_OK){
				AppUtils.logError("GetFingerprintActivity" , "Auth OK");
				findViewById(ViewIds.fingerprint_bg_view).setBackgroundResource(DrawableIds.fingerprint_bg_normal);
		        ((ImageView) findViewById(ViewIds.fingerprint_image_view)).setImageResource(DrawableIds.ic_done_white);
		        ((TextView) findViewById(ViewIds.fingerprint_touch_sensor_status_text)).setText(StringResources.fingerprint_activity_success_devicepin);
		        ((TextView) findViewById(ViewIds.fingerprint_touch_sensor_status_text)).setTextColor(Color.parseColor("#009688"));
		        // Success leaves the done state visible for 250 ms before FinishActivityRunnable2
		        // runs with the value 1.
		        new Handler().postDelayed( new FinishActivityRunnable2(this, 1),250);
			}else{
				AppUtils.logError("GetFingerprintActivity" ,"Auth Not OK");
				showFailure(null);
			}
		}
	}

	/**
	 * Stops the sensor listen before finishing. The result carries no data intent, unlike the
	 * no-security case in onCreate, which attaches an Error extra.
	 */
	public void onCancelClick(View v){
    	if (cancelSignal != null){
			cancelSignal.cancel();
		}
		
		setResult(Activity.RESULT_CANCELED);
		finish();
	}
	
	@Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        AppUtils.logInfo("GetFingerprintActivity", "onCreate");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.activity_fingerprint);
        
        // Both extras are optional; a missing one falls back to a string resource.
        String Title = getIntent().getStringExtra("Title");
		if (Title == null){
			Title = getString(StringResources.fingerprint_activity_title);
		}
		((TextView) findViewById(ViewIds.fingerprint_title)).setText(Title);

		
		String Msg = getIntent().getStringExtra("Msg");
		if (Msg == null){
			Msg = getString(StringResources.fingerprint_activity_msg);
		}
		((TextView) findViewById(ViewIds.fingerprint_msg)).setText(Msg);
        
		findViewById(ViewIds.fingerprint_bg_view).setBackgroundResource(DrawableIds.fingerprint_bg_normal);
        ((ImageView) findViewById(ViewIds.fingerprint_image_view)).setImageResource(DrawableIds.ic_fingerprint_white);
		((TextView) findViewById(ViewIds.fingerprint_touch_sensor_status_text)).setText(StringResources.fingerprint_activity_touchsensor);
		((TextView) findViewById(ViewIds.fingerprint_touch_sensor_status_text)).setTextColor(Color.parseColor("grey"));
		((Button) findViewById(ViewIds.fingerprint_use_password_button)).setVisibility(View.VISIBLE);
        
		hasFingerprintSupport=KeyChainUtil.isBiometricAvailable(this);
	
		//If there is no fingerprint authentication configured, try device pin
		boolean hasDevicePinSupport=KeyChainUtil.isDeviceSecure(this);
		// finish() does not return from onCreate, but the sensor block below is still skipped
		// because hasFingerprintSupport is false on this path.
		if (!hasFingerprintSupport && !hasDevicePinSupport){
			Intent intent = new Intent("com.belvolix.RESULT_ERROR");
			intent.putExtra("Error", getString(StringResources.fingerprint_activity_no_fingerprint_or_device_pin));
			setResult(Activity.RESULT_CANCELED, intent);
			finish();
		}else{
			//If there is no device security with a pin configured, hide the use password button
			if (!hasDevicePinSupport){
				((Button) findViewById(ViewIds.fingerprint_use_password_button)).setVisibility(View.INVISIBLE);
			//If there is no fingerprint support, go right to the device pin authentication
			}else if(!hasFingerprintSupport){
				// Passes a null view and opens the credential screen at once; the sensor block
				// below is skipped because hasFingerprintSupport is false here.
				onUsePasswordClick(null);
			}
		}
		
		if (hasFingerprintSupport){
			FingerprintManager fingerprintManager = (FingerprintManager) this.getSystemService(Context.FINGERPRINT_SERVICE);
		
			cancelSignal=new CancellationSignal();
		
			FingerprintAuthCallback fingerprintAuthHandler=new FingerprintAuthCallback();
			fingerprintAuthHandler.activity=this;
			
			// A null crypto object means the authentication is not tied to any key. With flags 0
			// and a null handler, callbacks arrive on the main looper.
			FingerprintManager.CryptoObject crObj = null;
			fingerprintManager.authenticate(crObj, cancelSignal, 0, fingerprintAuthHandler, null);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling here keeps the sensor listen from outliving the activity.
		if (cancelSignal != null){
			cancelSignal.cancel();
		}
		super.onDestroy();
	}
	
	/**
	 * The sensor listen is cancelled first so the fingerprint and credential prompts are never
	 * active together. The result comes back through onActivityResult with request code 2.
	 */
	public void onUsePasswordClick(View v){
		if (cancelSignal != null){
			cancelSignal.cancel();
		}
		
		KeyguardManager km=(KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		Intent intent=km.createConfirmDeviceCredentialIntent((String)getString(StringResources.fingerprint_activity_title), (String)getString(StringResources.fingerprint_activity_msg_devicepin));
		startActivityForResult(intent, 2);
	}
}

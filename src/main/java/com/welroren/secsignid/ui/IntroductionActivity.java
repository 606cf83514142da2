/*
 * Entry screen with sign-in and sign-up buttons. Each button opens
 * IntroductionImageFlipperActivity with a boolean "signin" extra that selects which tutorial pages
 * it shows.
 */
package com.welroren.secsignid.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.log.AppUtils;

import app.resources.ViewIds;
import app.resources.LayoutIds;

public class IntroductionActivity extends Activity{
	/**
	 * Assumes the current layout contains all three views; it runs after every setContentView so
	 * the freshly inflated views get the regular typeface.
	 */
	public final void applyTypefaces(){
		((TextView)findViewById(ViewIds.introduction_text)).setTypeface(AppUtils.getRegularTypeface(this));
		((Button)findViewById(ViewIds.signup_button)).setTypeface(AppUtils.getRegularTypeface(this));
		((Button)findViewById(ViewIds.signin_button)).setTypeface(AppUtils.getRegularTypeface(this));
	}
	
	public void clickedSignInIntro(View v){
		Intent intent=new Intent(this, IntroductionImageFlipperActivity.class);
		// The flipper reads this extra with a default of true, so only the sign-up path needs to
		// set it explicitly.
		intent.putExtra("signin", true);
		startActivity(intent);
	}
	
	public void clickedSignUpIntro(View v){
		Intent intent=new Intent(this, IntroductionImageFlipperActivity.class);
		intent.putExtra("signin", false);
		startActivity(intent);
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_introduction_tab_new_design);
		applyTypefaces();
	}
	
	@Override
	public final void onResume(){
		super.onResume();
		// The layout is inflated again on every resume, so on first launch it is set twice (here
		// and in onCreate), and applyTypefaces must follow each time.
		setContentView(LayoutIds.activity_introduction_tab_new_design);
		applyTypefaces();
	}
}

/*
 * Pages through a tutorial inside a HorizontalScrollView, with one screen-wide page per step: five
 * pages for sign-in and four for sign-up, chosen by the "signin" extra. currentPage, pageWidth and
 * pageCount are shared state. Moves come from the arrow clicks routed through onSelect, and each
 * move scrolls to currentPage times pageWidth and then refreshes the action-bar arrows. Page views
 * are filled and sized in onCreate, and a touch listener that receives the activity is attached to
 * the scroll view.
 */
package com.welroren.secsignid.ui;

import app.ui.handlers.ImageFlipperTouchListener;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import androidx.fragment.app.EnumNames;

import app.log.AppUtils;

import app.ui.IntSelectionListener;

import app.resources.DrawableIds;
import app.resources.ViewIds;
import app.resources.LayoutIds;
import app.resources.StringResources;

import app.errors.KeyChainUtil;

public class IntroductionImageFlipperActivity extends Activity implements IntSelectionListener{
	/**
	 * Assigned in onCreate; the arrow handlers use it, so they must not run before onCreate
	 * completes.
	 */
	public HorizontalScrollView scrollView;
	/**
	 * Screen width in pixels; every page is laid out at this width, so a multiple of it is exactly
	 * the left edge of a page.
	 */
	public int pageWidth;
	public int currentPage;
	/**
	 * The default 4 is what updateArrows sees on its first call, before onCreate sets the real
	 * count from the intent extra.
	 */
	public int pageCount=4;
	
	/**
	 * Maps the two arrow flags to the state code passed to the action bar: both arrows give 12,
	 * right only gives 14, left only gives 13, and neither gives 0. For example, with pageCount 5
	 * and currentPage 4, only the left arrow remains, so the code is 13.
	 */
	public final void updateArrows(){
		boolean arrowLeft=true;
		boolean arrowRight=true;
		
		if(currentPage==0){
			arrowLeft=false;
		}
		if(currentPage==pageCount - 1){
			arrowRight=false;
		}
		
		int arrowState=0;
		if (arrowRight && arrowLeft){
			arrowState=12;
		}else if(arrowRight && !arrowLeft){
			arrowState=14;
		}else if(!arrowRight && arrowLeft){
			arrowState=13;
		}
		
		KeyChainUtil.setupActionBar(this, this, 3, StringResources.title_activity_introduction, arrowState);
	}
	
	@Override
	public void onSelect(int intReference){
		EnumNames.logNumber(intReference, "clicked Button ", " in IntroductionImageFlipperActivity", "ActionBar");
		// 11 and 10 move right and left, and 3 closes the screen; any other value is ignored.
		switch (intReference){
			case 11:
				clickedRight(null);
				break;
			case 10:
				clickedLeft(null);
				break;
			case 3:
				finish();
				break;
		}
	}
	
	/**
	 * The scroll happens only while the decremented page is still 0 or more. The target x is
	 * currentPage times pageWidth; for example, page 1 on a 1080 px screen scrolls to x 1080.
	 */
	public void clickedLeft(View v){
		currentPage--;
		if(currentPage>=0){
			scrollView.smoothScrollTo(currentPage*pageWidth, 0);
		}
		updateArrows();
	}
	
	/**
	 * The scroll happens only while the incremented page is below pageCount. For example, on a
	 * 1080 px screen moving to page 3 scrolls to x 3240.
	 */
	public void clickedRight(View v){
		currentPage++;
		if(currentPage<pageCount){
			scrollView.smoothScrollTo(currentPage*pageWidth, 0);
		}
		updateArrows();
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_introduction_viewflipper);
		
		// Runs while currentPage is still 0, so only the right arrow is shown, whatever pageCount
		// turns out to be.
		updateArrows();
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// This width is read before any page is sized, because every LayoutParams below uses it.
		pageWidth=metrics.widthPixels;
		
		scrollView=((HorizontalScrollView)findViewById(ViewIds.scrollHorizontal));
		scrollView.setOnTouchListener(new ImageFlipperTouchListener(this));
		
		// A missing extra defaults to true, so the five-page sign-in tutorial is shown.
		if (getIntent().getBooleanExtra("signin", true)){
			pageCount=5;
			
			((ImageView)findViewById(ViewIds.introduction_imageview0)).setImageResource(DrawableIds.signin0);
			((TextView)findViewById(ViewIds.introduction_textview0)).setText(StringResources.newdesign_tut_signin_title);
			((TextView)findViewById(ViewIds.introduction_textview0)).setTypeface(AppUtils.getRegularTypeface(this));
			// The page container is given the full screen width so that scrolling by pageWidth
			// lands exactly on each page.
			findViewById(ViewIds.introduction_rl0).setLayoutParams(new LayoutParams(pageWidth, LayoutParams.MATCH_PARENT));
			
			((ImageView)findViewById(ViewIds.introduction_imageview1)).setImageResource(DrawableIds.signin1);
			((TextView)findViewById(ViewIds.introduction_textview_header1)).setText(StringResources.newdesign_tut_signin1_header);
			((TextView)findViewById(ViewIds.introduction_textview_header1)).setTypeface(AppUtils.getBoldTypeface(this));
			((TextView)findViewById(ViewIds.introduction_textview_subheader1)).setText(StringResources.newdesign_tut_signin1_subheader);
			((TextView)findViewById(ViewIds.introduction_textview_subheader1)).setTypeface(AppUtils.getRegularTypeface(this));
			findViewById(ViewIds.introduction_rl1).setLayoutParams(new LayoutParams(pageWidth, LayoutParams.MATCH_PARENT));
			
			((ImageView)findViewById(ViewIds.introduction_imageview2)).setImageResource(DrawableIds.signin2);
			((TextView)findViewById(ViewIds.introduction_textview_header2)).setText(StringResources.newdesign_tut_signin2_header);
			((TextView)findViewById(ViewIds.introduction_textview_header2)).setTypeface(AppUtils.getBoldTypeface(this));
			((TextView)findViewById(ViewIds.introduction_textview_subheader2)).setText(StringResources.newdesign_tut_signin2_subheader);
			((TextView)findViewById(ViewIds.introduction_textview_subheader2)).setTypeface(AppUtils.getRegularTypeface(this));
			findViewById(ViewIds.introduction_rl2).setLayoutParams(new LayoutParams(pageWidth, LayoutParams.MATCH_PARENT));
			
			((ImageView)findViewById(ViewIds.introduction_imageview3)).setImageResource(DrawableIds.signin3);
			((TextView)findViewById(ViewIds.introduction_textview_header3)).setText(StringResources.newdesign_tut_signin3_header);
			((TextView)findViewById(ViewIds.introduction_textview_header3)).setTypeface(AppUtils.getBoldTypeface(this));
			((TextView)findViewById(ViewIds.introduction_textview_subheader3)).setText(StringResources.newdesign_tut_signin3_subheader);
			((TextView)findViewById(ViewIds.introduction_textview_subheader3)).setTypeface(AppUtils.getRegularTypeface(this));
			findViewById(ViewIds.introduction_rl3).setLayoutParams(new LayoutParams(pageWidth, LayoutParams.MATCH_PARENT));
			
			((ImageView)findViewById(ViewIds.introduction_imageview4)).setImageResource(DrawableIds.signin4);
			((TextView)findViewById(ViewIds.introduction_textview_header4)).setText(StringResources.newdesign_tut_signin4_header);
			((TextView)findViewById(ViewIds.introduction_textview_header4)).setTypeface(AppUtils.getBoldTypeface(this));
			((TextView)findViewById(ViewIds.introduction_textview_subheader4)).setText(StringResources.newdesign_tut_signin4_subheader);
			((TextView)findViewById(ViewIds.introduction_textview_subheader4)).setTypeface(AppUtils.getRegularTypeface(this));
			findViewById(ViewIds.introduction_rl4).setLayoutParams(new LayoutParams(pageWidth, LayoutParams.MATCH_PARENT));
			
		}else{
			// Only pages 0 to 3 are filled in this branch; the views for page 4 are left
			// untouched.
			pageCount=4;
			
			((ImageView)findViewById(ViewIds.introduction_imageview0)).setImageResource(DrawableIds.signup0);
			((TextView)findViewById(ViewIds.introduction_textview0)).setText(StringResources.newdesign_tut_signup_title);
			((TextView)findViewById(ViewIds.introduction_textview0)).setTypeface(AppUtils.getRegularTypeface(this));
			findViewById(ViewIds.introduction_rl0).setLayoutParams(new LayoutParams(pageWidth, LayoutParams.MATCH_PARENT));
			
			((ImageView)findViewById(ViewIds.introduction_imageview1)).setImageResource(DrawableIds.signup1);
			((TextView)findViewById(ViewIds.introduction_textview_header1)).setText(StringResources.newdesign_tut_signup1_header);
			((TextView)findViewById(ViewIds.introduction_textview_header1)).setTypeface(AppUtils.getBoldTypeface(this));
			((TextView)findViewById(ViewIds.introduction_textview_subheader1)).setText(StringResources.newdesign_tut_signup1_subheader);
			((TextView)findViewById(ViewIds.introduction_textview_subheader1)).setTypeface(AppUtils.getRegularTypeface(this));
			findViewById(ViewIds.introduction_rl1).setLayoutParams(new LayoutParams(pageWidth, LayoutParams.MATCH_PARENT));
			
			((ImageView)findViewById(ViewIds.introduction_imageview2)).setImageResource(DrawableIds.signup2);
			((TextView)findViewById(ViewIds.introduction_textview_header2)).setText(StringResources.newdesign_tut_signup2_header);
			((TextView)findViewById(ViewIds.introduction_textview_header2)).setTypeface(AppUtils.getBoldTypeface(this));
			((TextView)findViewById(ViewIds.introduction_textview_subheader2)).setText(StringResources.newdesign_tut_signup2_subheader);
			((TextView)findViewById(ViewIds.introduction_textview_subheader2)).setTypeface(AppUtils.getRegularTypeface(this));
			findViewById(ViewIds.introduction_rl2).setLayoutParams(new LayoutParams(pageWidth, LayoutParams.MATCH_PARENT));
			
			((ImageView)findViewById(ViewIds.introduction_imageview3)).setImageResource(DrawableIds.signup3);
			((TextView)findViewById(ViewIds.introduction_textview_header3)).setText(StringResources.newdesign_tut_signup3_header);
			((TextView)findViewById(ViewIds.introduction_textview_header3)).setTypeface(AppUtils.getBoldTypeface(this));
			((TextView)findViewById(ViewIds.introduction_textview_subheader3)).setText(StringResources.newdesign_tut_signup3_subheader);
			((TextView)findViewById(ViewIds.introduction_textview_subheader3)).setTypeface(AppUtils.getRegularTypeface(this));
			findViewById(ViewIds.introduction_rl3).setLayoutParams(new LayoutParams(pageWidth, LayoutParams.MATCH_PARENT));
		}
		// The scroll always starts at page 0, in step with the arrow state set earlier.
		currentPage=0;
	}
}

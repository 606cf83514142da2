/*
 * Displays the app's in-memory log buffer behind a device header, and lets the user copy it or
 * email it to support. buildLogText is static and builds the same text for the screen and the
 * clipboard. The view is refreshed on every resume and then a TaskRunnable is posted to the scroll
 * view. The action bar's value 3 closes the screen.
 */
package com.welroren.secsignid.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import app.log.AppUtils;

import app.ui.IntSelectionListener;

import app.ui.handlers.TaskRunnable;

import app.resources.ViewIds;
import app.resources.LayoutIds;
import app.resources.StringResources;

import app.errors.KeyChainUtil;

public class LogActivity extends Activity implements IntSelectionListener{
	@Override
	public void onSelect(int intReference){
		if (intReference == 3){
			finish();
		}
	}
	
	/**
	 * Any exception while reading the buffer, or a null buffer, leaves the body empty, so the
	 * header then reports length 0 and the method still returns a string.
	 */
	public static String buildLogText(){
		String logText="";
		try{
			StringBuffer logBuffer = AppUtils.logBuffer;
			if (logBuffer != null){
				logText=logBuffer.toString();
			}
		}catch(Exception e) {}
		
		return "Logs for " + Build.MANUFACTURER + " " + Build.MODEL + " on Android " + Build.VERSION.RELEASE
				+ " (length " + logText.length() + "):\n"
				+ logText;
	}
	
	public void copyToClipboard(View v){
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// The log screen's title is used as the clip label, and the text is built fresh at click
		// time.
		ClipData clip=ClipData.newPlainText(getString(StringResources.title_activity_log), buildLogText());
		clipboard.setPrimaryClip(clip);
		AppUtils.showErrorDialog(getString(StringResources.logs_copied_title), getString(StringResources.logs_copied_msg));
	}
	
	@Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(LayoutIds.activity_logview);
        
        KeyChainUtil.setupActionBar(this, this, 3, StringResources.title_activity_log, 0);
    }
    
    @Override
	public final void onResume() {
    	super.onResume();
        ((TextView) findViewById(ViewIds.log_textview)).setText(buildLogText());
		final ScrollView sv = (ScrollView) findViewById(ViewIds.log_scrollview);
		sv.post(new TaskRunnable(4, sv));
    }
    
    public void sendToSupport(View v){
    	// Both values stay "unknown" if the package lookup throws NameNotFoundException.
    	String getVersion = "unknown";
		String getPackageName = "unknown";
		try {
	        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
	        getVersion=pInfo.versionName + " (" + pInfo.versionCode + ")";
	        getPackageName = pInfo.packageName;
	    } catch (PackageManager.NameNotFoundException e) {}
		
		// The email text holds only this device and version header, not the log text itself; the
		// final true is passed on to sendEmail unchanged.
		String Tail="Logs for " + Build.MANUFACTURER + " " + Build.MODEL + 
		" (Android " + Build.VERSION.RELEASE +") for " + getPackageName + " in Version " + getVersion;
    	
    	AppUtils.sendEmail(this, getString(StringResources.support_log_email), getString(StringResources.support_log_email_subject), Tail, true);
    }
}

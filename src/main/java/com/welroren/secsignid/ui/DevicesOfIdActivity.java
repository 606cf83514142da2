/*
 * Lists the devices of an identity in a table. A DevicesOfIdController, taken from its static
 * instance, is asked for the devices when the window gains focus. showDevices then rebuilds one
 * row per device, with the identity's own device in bold. Each row's delete text gets a
 * DeleteDeviceClickListener carrying that device's id. Action bar button 3 closes the screen.
 */
package com.welroren.secsignid.ui;

import app.ui.handlers.DeleteDeviceClickListener;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.EnumNames;

import app.ui.IntSelectionListener;
import app.model.MobileDevice;
import app.identity.DevicesOfIdController;
import app.errors.KeyChainUtil;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.StringResources;
import app.resources.ViewIds;
import app.log.AppUtils;

import java.math.BigInteger;
import java.text.DateFormat;
import java.util.Date;

/**
 * Activity listing the devices of an identity
 */
public class DevicesOfIdActivity extends Activity  implements IntSelectionListener{

	/**
	 * When true, the next focus gain skips the device request and resets the flag to false, so one
	 * gain is skipped each time the flag is set.
	 */
	public boolean focusHandled;
	public DevicesOfIdController deviceManager;
	public TableLayout deviceTable;
	public static DevicesOfIdActivity instance;

	// Render device types
	public static String deviceTypeName(int type) {
		switch(type) {
			case 1: return "iPhone";
			case 2: return "Android";
			case 3: return "Mac";
			case 4: return "Windows";
			case 5: return "Windows Phone";
		}
		return "Unknown";
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		AppUtils.logError("DevicesOfIdActivity", "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_devices_of_id);
		KeyChainUtil.setupActionBar(this, this, 3, StringResources.title_activity_devices, 0);
		
		((TextView)findViewById(ViewIds.devices_progress_text)).setTypeface(AppUtils.getRegularTypeface(this));

		deviceTable = (TableLayout) findViewById(ViewIds.device_layout);
		instance = this;
		deviceManager = DevicesOfIdController.instance;
		focusHandled = false;
	}

	@Override
	public final void onWindowFocusChanged(boolean hasFocus) {
		AppUtils.logError("DevicesOfIdActivity", "onWindowsFocusChanged hasFocus=" + String.valueOf(hasFocus));

		// Load the device list when the window gains focus
		if (hasFocus) {
			if (!focusHandled)
				try {
					deviceManager.requestDevices();
					findViewById(ViewIds.devices_progress).setVisibility(View.VISIBLE);
					((TextView)findViewById(ViewIds.devices_progress_text)).setText(MainActivity.activeInstance.getString(StringResources.devices_progress_load));

				}
				catch (Exception e) {
					AppUtils.writeLog("DevicesOfIdActivity", "There was an exception when getting the devices after a windows focus change: " + e, e, false);
				}
			else
				focusHandled=false;
		}
	}

	public final void showDevices() {
		findViewById(ViewIds.devices_progress).setVisibility(View.GONE);

		BigInteger ownDeviceId = deviceManager.identity.deviceIndex;
		// Old rows are removed first, so repeated calls show the current list instead of appending
		// to it.
		deviceTable.removeAllViews();

		for(int ixDevice = 0; ixDevice < deviceManager.devices.length; ixDevice++) {
			MobileDevice device = deviceManager.devices[ixDevice];

			LayoutInflater inflater = getLayoutInflater();
			View row = new TableRow(this);
			// Inflating with the new TableRow as root attaches the row layout's views to that row.
			inflater.inflate(LayoutIds.device_row, (TableRow) row);

			((TextView) row.findViewById(ViewIds.deviceIndexText)).setText(device.id.toString());

			((TextView) row.findViewById(ViewIds.deviceNameText)).setText(device.name);

			TextView createdView = (TextView) row.findViewById(ViewIds.createdText);
			String createdDescr = MainActivity.activeInstance.getString(StringResources.device_list_created);
			DateFormat mediumFormat = android.text.format.DateFormat.getMediumDateFormat(MainActivity.activeInstance);
			Date created = device.created;
			// Shows the label, then the medium-style date, then the time, each formatted from
			// MainActivity.activeInstance.
			createdView.setText(createdDescr + " " + mediumFormat.format(created) + " " +
					android.text.format.DateFormat.getTimeFormat(MainActivity.activeInstance).format(created));

			// Show device type
			TextView typeView = (TextView) row.findViewById(ViewIds.typeText);
			typeView.setText(deviceTypeName(device.type));

			// Show delete button
			int deviceId = device.id.intValue();
			((TextView)row.findViewById(ViewIds.deleteText)).setOnClickListener(new DeleteDeviceClickListener(this, deviceId));
			ImageView deleteImage=(ImageView)row.findViewById(ViewIds.portalImage);
			deleteImage.setImageResource(DrawableIds.delete_button);

			// The same divider drawable is set on the table on every pass of the loop.
			Drawable whiteLine = this.getResources().getDrawable(DrawableIds.white_line);
			((TableLayout)this.findViewById(ViewIds.device_layout)).setDividerDrawable(whiteLine);

			((TextView) row.findViewById(ViewIds.deviceIndexText)).setTypeface(AppUtils.getRegularTypeface(this));
			((TextView) row.findViewById(ViewIds.deviceNameText)).setTypeface(AppUtils.getRegularTypeface(this));
			((TextView) row.findViewById(ViewIds.createdText)).setTypeface(AppUtils.getRegularTypeface(this));
			((TextView) row.findViewById(ViewIds.typeText)).setTypeface(AppUtils.getRegularTypeface(this));
			((TextView) row.findViewById(ViewIds.deleteText)).setTypeface(AppUtils.getRegularTypeface(this));

			// BigInteger.equals compares values, so the identity's own device is found even when
			// it is a different object. Its delete text keeps the regular typeface.
			if (device.id.equals(ownDeviceId)) {
				((TextView) row.findViewById(ViewIds.deviceIndexText)).setTypeface(AppUtils.getBoldTypeface(this));
				((TextView) row.findViewById(ViewIds.deviceNameText)).setTypeface(AppUtils.getBoldTypeface(this));
				((TextView) row.findViewById(ViewIds.createdText)).setTypeface(AppUtils.getBoldTypeface(this));
				((TextView) row.findViewById(ViewIds.typeText)).setTypeface(AppUtils.getBoldTypeface(this));
			}

			
			row.forceLayout();
			// Each row fills the table's width and takes the height of its content.
			deviceTable.addView(row, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
		}
		// After all rows are added, the table is invalidated and marked for a new layout.
		deviceTable.invalidate();
		deviceTable.forceLayout();
	}


	/**
	 * Only button 3 is handled; it closes the activity.
	 */
	@Override
	public final void onSelect(int buttonId) {
		EnumNames.logNumber(buttonId, "clicked Button ", " in DevicesOfIdActivity", "ActionBar");
		switch(buttonId){
			case 3:
				finish();
				break;
		}

	}

}

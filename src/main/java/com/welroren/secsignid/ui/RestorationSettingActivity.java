/*
 * Manages the restoration setting of one identity through the shared
 * RestoreIdentityAssistant.instance. The screen opens on the disabled layout. showEnabledLayout
 * swaps in the enabled layout and stores the restore code used by the copy and QR actions.
 * Activate and deactivate both call startRestore, with true and false. Each time the window gains
 * focus, it either resumes a pending restore or sends the status query with the progress view
 * shown, or it only clears mailDialogShown. The static instance is how onWindowFocusChanged
 * reaches the progress view.
 */
package com.welroren.secsignid.ui;

import app.identity.RestoreIdentityAssistant;
import app.log.AppUtils;
import app.resources.LayoutIds;
import app.resources.StringResources;
import app.resources.ViewIds;
import app.errors.KeyChainUtil;
import app.ui.IntSelectionListener;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.EnumNames;

import app.requests.ApiRequest;

public class RestorationSettingActivity extends Activity implements IntSelectionListener {
    
    /** The instance of this activity */
    public static RestorationSettingActivity instance;
    
    /** The account restoration controller */
    public RestoreIdentityAssistant restorationController;
    
    /** The restore code that is displayed */
    public String restoreCode;
    
    /**
     * Toggles the progress animation.
     * 
     * @param visible
     *            indicates if the progress animation should be visible
     */
    public final void setProgressVisible(boolean visible) {
        // Both layouts are given to setContentView, and a layout without this view gets null here,
        // so the call does nothing on such a layout.
        LinearLayout progress = (LinearLayout) findViewById(ViewIds.restoration_progress);
        if (progress != null) {
            if (visible) {
                progress.setVisibility(View.VISIBLE);
            } else {
                progress.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onSelect(int actionBarButtonId) {
        EnumNames.logNumber(actionBarButtonId, "clicked Button ", " in RestorationSettingActivity", "ActionBar");
        switch (actionBarButtonId) {

        // Only button id 8, the id given to setupActionBar, closes the screen. Other ids are only
        // logged.
        case 8:
            finish();
            break;        
        }
    }
    
    /**
     * Shows the disabled restoration layout
     */
    public final void showDisabledLayout() {
        // This runs before the layout swap, so it hides the progress view of the layout being
        // replaced, if that layout has one.
        setProgressVisible(false);
        
        setContentView(LayoutIds.activity_restoration_setting_disabled_new_design);
        
        TextView progress_textview = (TextView) findViewById(ViewIds.restoration_progress_textview);
        progress_textview.setTypeface(AppUtils.getRegularTypeface(this));
        TextView notice_textview = (TextView) findViewById(ViewIds.restore_disabled_note_textview);
        notice_textview.setTypeface(AppUtils.getRegularTypeface(this));
        TextView help1_textview = (TextView) findViewById(ViewIds.restore_help_text1);
        help1_textview.setTypeface(AppUtils.getRegularTypeface(this));
        TextView help2_textview = (TextView) findViewById(ViewIds.restore_help_text2);
        help2_textview.setTypeface(AppUtils.getRegularTypeface(this));
        Button activate_button = (Button) findViewById(ViewIds.restore_activate_button);
        activate_button.setTypeface(AppUtils.getRegularTypeface(this));
        Button back_button = (Button) findViewById(ViewIds.restore_back_button);
        back_button.setTypeface(AppUtils.getRegularTypeface(this));
    }
    
    /**
     * Load the layout for the enabled restoration service
     * 
     * @param restoreCode
     *            the restore code that should be displayed
     */
    public final void showEnabledLayout(String restoreCode) {
        
        // Store the restore code locally
        this.restoreCode = restoreCode;
        
        // The new layout replaces all views, so each typeface and text must be set again after
        // this call.
        setContentView(LayoutIds.activity_restoration_setting_enabled_new_design);

        TextView title_textview = (TextView) findViewById(ViewIds.restore_activated_title);
        // The title is formatted with the identity's userId, so restorationController and its
        // identity must be non-null by now.
        title_textview.setText(getString(StringResources.newdesign_restore_activated_title, this.restorationController.identity.userId));
        title_textview.setTypeface(AppUtils.getRegularTypeface(this));
        TextView note_textview = (TextView) findViewById(ViewIds.restoration_enabled_note_textview);
        note_textview.setTypeface(AppUtils.getRegularTypeface(this));
        Button deactivate_button = (Button) findViewById(ViewIds.restore_deactivate_button);
        deactivate_button.setTypeface(AppUtils.getRegularTypeface(this));
        TextView progress = (TextView) findViewById(ViewIds.restore_deactivate_progress_textview);
        progress.setTypeface(AppUtils.getRegularTypeface(this));
        Button help_button = (Button) findViewById(ViewIds.copy_restorecode_button);
        help_button.setTypeface(AppUtils.getRegularTypeface(this));
        TextView help1_textview = (TextView) findViewById(ViewIds.restore_help_text1);
        help1_textview.setTypeface(AppUtils.getRegularTypeface(this));
        TextView help2_textview = (TextView) findViewById(ViewIds.restore_help_text2);
        help2_textview.setTypeface(AppUtils.getRegularTypeface(this));
        
        // This is called after the swap so that it hides the progress view of the new enabled
        // layout.
        setProgressVisible(false);        
        
        TextView restore_code_textview = (TextView) findViewById(ViewIds.restoration_code_textview);
        // The same code is kept in restoreCode for clickedOnCopyCode and clickedOnShowQrCode.
        restore_code_textview.setText(restoreCode);

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // restorationController is only read after the layout is shown. If it is still null here,
        // onWindowFocusChanged tries to load it again.
        super.onCreate(savedInstanceState);
        
        // Show the disabled layout
        showDisabledLayout();
        
        // Set activity instance
        RestorationSettingActivity.instance = this;
        
        // Get the restoration controller
        this.restorationController = RestoreIdentityAssistant.instance;
        
        // Show the actionbar
        KeyChainUtil.setupActionBar(this, this, 8, StringResources.title_activity_restoration_settings, 0);
    }
    
    /**
     * Click handler for the activate button
     * 
     * @param view
     */
    public void clickedOnActivate(View view) {
        // A missing controller is only logged, and the screen stays as it is.
        if (this.restorationController == null) {
            AppUtils.logError("RestorationSettingActivity", "clickedOnActivate: controller is null");
        } else {
            // true starts the activation path of the controller. clickedOnDeactivate passes false.
            this.restorationController.startRestore(true);
        }
    }
    
    /**
     * Click handler for the back button
     * 
     * @param view
     */
    public void clickedOnBack(View view) {
        finish();
    }
    
    /**
     * Click handler for the deactivate button
     * 
     * @param view
     */
    public void clickedOnDeactivate(View view) {
        // This call uses the controller directly, with no null check like the one in
        // clickedOnActivate.
        this.restorationController.startRestore(false);   
    }
    
    public void clickedOnCopyCode(View view) {
        // The copied text is the restoreCode last passed to showEnabledLayout.
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(getString(StringResources.restoration_enabled_copy_label), this.restoreCode);
        clipboard.setPrimaryClip(clip);
        // The error-dialog helper is reused here to show a confirmation that the code was copied.
        AppUtils.showErrorDialog(getString(StringResources.restoration_enabled_copy_alert_title),
            getString(StringResources.restoration_enabled_copy_alert_msg));
    }
    
    public void clickedOnReadAbout(View view) {
        // The address comes from a string resource and is opened in whatever app handles
        // ACTION_VIEW for it.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(StringResources.restore_pdf_url)));
        startActivity(i);
    }
    
    /**
     * Builds "host:port" from the first source that has a host: the controller's serverState, then the
     * account's hostAddress and portNumber, then account.getServer(). For example, host
     * "id.example" with port 443 gives "id.example:443".
     */
    public void clickedOnShowQrCode(View view) {
        // Open the showQrCodeActivity       
        Intent i = new Intent(this, ShowQrCodeActivity.class);
        // hostport stays null unless one of the three sources below has a host address.
        String hostport = null;
        if (this.restorationController.serverState != null && this.restorationController.serverState.hostAddress != null) {
            hostport = this.restorationController.serverState.hostAddress + ":" + this.restorationController.serverState.portNumber;
        }
        else if (this.restorationController.identity != null && this.restorationController.identity.hostAddress != null) {
            hostport = this.restorationController.identity.hostAddress + ":" + this.restorationController.identity.portNumber;
        }
        else if (this.restorationController.identity != null && this.restorationController.identity.getServer() != null && this.restorationController.identity.getServer().hostAddress != null) {
            hostport = this.restorationController.identity.getServer().hostAddress + ":" + this.restorationController.identity.getServer().portNumber;
        }
        else {
            // This branch runs only when none of the three sources gives a host address. Its log
            // line reads identity.
            AppUtils.logWarning("RestorationController", "can't get server. all objects are null. identity:" + this.restorationController.identity.toString());            
        }
        
        if (hostport == null) {
            // error
            AppUtils.logWarning("RestorationSettingsActivity", "hostport is null. can't show QR code.");
            // Without a server address, no QR screen is opened and only this dialog appears.
            AppUtils.showErrorDialog("Error while generating QR code", "Can't read the server address for this identity. Please contact the support if this problem persists.");
        
        } else {
            // The values are joined into the URI as they are, with no encoding. For example, host
            // "id.example" with port 443 gives idserverurl=id.example:443, followed by the userId
            // and the stored restore code.
            i.putExtra("showQRCode", "com.example.authid://restore?idserverurl=" + hostport
                + "&secsignid=" + this.restorationController.identity.userId + "&restoreCode=" + this.restoreCode);
            startActivity(i);
        }
    }
    
    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        
        // The controller may not have existed yet when onCreate ran, so it is read again on each
        // focus change until it is found.
        if (this.restorationController == null) {
            this.restorationController = RestoreIdentityAssistant.instance;
            if (this.restorationController == null) {
                AppUtils.logError("RestorationSettingActivity", "onWindowFocusChanged: controller is null");
                return;
            }
        }
        
        // Losing focus does nothing, and each gain of focus takes exactly one of the three
        // branches below.
        if (hasFocus) {
            // The flag is cleared before startRestore(true), so the restore resumes only once and
            // not again on the next focus gain.
            if (this.restorationController.restoreStarted) {
                this.restorationController.restoreStarted = false;
                this.restorationController.startRestore(true);
            }
            else if (this.restorationController.mailDialogShown == false) {
                // The task is rebuilt for every query and sends task 15 in phase 2. The answer
                // goes to the controller's onDetail.
                RestorationSettingActivity.instance.setProgressVisible(true);
                // The new task gets the controller's privateKey copied over before the request is
                // sent.
                this.restorationController.api = this.restorationController.createTaskFromIdentity(this.restorationController.identity);
                this.restorationController.api.privateKey = this.restorationController.privateKey;
                this.restorationController.api.currentTask = 15;
                this.restorationController.api.phase = 2;
                
                // Send the request for this account
                this.restorationController.api
                    .sendMessage(new ApiRequest(
                        42,
                        this.restorationController.identity.userId,
                        this.restorationController.identity.keyId,
                        this.restorationController.identity.deviceIndex));
            }
            else {
                // When mailDialogShown is set, this focus gain only clears it and sends no query.
                // The next focus gain queries the server again.
                this.restorationController.mailDialogShown = false;
            }
        }
    }
}

/*
 * Runs the keypair regeneration for one stored account, picked by the "position" intent extra.
 * onCreate checks that position against ServerAccountStore and closes the screen if it points at
 * no account. It then styles the views and publishes the activity as the static instance. If any
 * of the extras f2pin, f2pass or pinpass2f is set, it posts a TaskRunnable at once. The start
 * button builds a RegenerateKeypairController from the same extras, registers it statically,
 * resets the three step indicators and runs RegenerateKeypairTask. Action-bar button 3 marks that
 * controller finished and closes the screen.
 */
package com.welroren.secsignid.ui;

import app.identity.RegenerateKeypairController;
import app.identity.RegenerateKeypairTask;
import app.log.AppUtils;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.StringResources;
import app.resources.ViewIds;
import app.store.ServerAccountStore;
import app.ui.IntSelectionListener;
import app.ui.handlers.TaskRunnable;
import app.errors.KeyChainUtil;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.EnumNames;

import java.util.LinkedList;

public class RegenerateKeypairActivity extends Activity implements IntSelectionListener {
    
    /** An instance of this class, if there is any in memory. */
    public static RegenerateKeypairActivity instance;
    
    /** The keypair controller. */
    public RegenerateKeypairController keypairController;

    /**
     * Only button id 3, the id passed to setupActionBar in onCreate, is handled. Every other id is
     * logged and ignored.
     */
    @Override
    public final void onSelect(int actionBarButtonId) {
        EnumNames.logNumber(actionBarButtonId, "clicked Button ", " in RegenerateKeyPairActivity", "ActionBar");
        switch (actionBarButtonId) {

        case 3:
            // Switch to the main activity
            if (keypairController != null) {
                // The controller is null until the start button has been used, so closing before a
                // start skips this step.
                keypairController.finished = true;
            }
            finish();
            break;
        }
    }
    
    public void clickedOnStartButton(View view) {
        
        // The button is disabled on the first accepted click, and only onCreate enables it again.
        // Later clicks on the same screen therefore do nothing, and no second controller or task
        // is started.
        if (findViewById(ViewIds.regenerate_kp_start_button).isEnabled()) {    
            findViewById(ViewIds.regenerate_kp_start_button).setEnabled(false);
            
            // If the extra is missing, the account at index 0 is used, the same default that
            // onCreate checked.
            int position = getIntent().getIntExtra("position", 0);
            boolean changeFromFingerToPin = getIntent().getBooleanExtra("f2pin", false);
            boolean changeFromFingerToPass = getIntent().getBooleanExtra("f2pass", false);
            boolean changeFromPinPassToFinger = getIntent().getBooleanExtra("pinpass2f", false);
            
            RegenerateKeypairController keypairController = new RegenerateKeypairController();
            
            // set default values
            keypairController.finished = false;
            keypairController.pinSavedInKeyChain = false;
            
            // set the keypair identity
            keypairController.identity = ServerAccountStore.getInstance().getAccountAt(position);
            // The controller is published statically before the task runs, so it can be reached
            // from outside this activity while the task works.
            RegenerateKeypairController.instance = keypairController;
            
            // set the keypair bug flags
            keypairController.passwordBug = changeFromFingerToPass;
            // The three extras set the flags as follows: f2pass sets passwordBug, f2pin sets
            // keyChainBug and pinpass2f sets keyChainFailed.
            keypairController.keyChainBug = changeFromFingerToPin;
            keypairController.keyChainFailed = changeFromPinPassToFinger;
            keypairController.pinSavedInKeyChain = false;
            
            AppUtils.logError("RegenerateKeyPairController", "Starting Regenerate KeyPair for Identity " + keypairController.identity + " changeFromFingerToPin="+changeFromFingerToPin +" changeFromFingerToPass="+changeFromFingerToPass +" changeFromPinPassToFinger="+changeFromPinPassToFinger);
            
            // The controller is kept on the activity so that onSelect can flag it as finished when
            // the user leaves.
            this.keypairController = keypairController;
            // The views are reached through the static instance, which onCreate and onResume point
            // at the running activity. Step 1 swaps its image for a progress bar, while steps 2
            // and 3 show their marks with their bars hidden.
            RegenerateKeypairActivity.instance.findViewById(ViewIds.regenerate_kp_progress_image1).setVisibility(View.INVISIBLE); 
            RegenerateKeypairActivity.instance.findViewById(ViewIds.regenerate_kp_progress_image2).setVisibility(View.VISIBLE); 
            RegenerateKeypairActivity.instance.findViewById(ViewIds.regenerate_kp_progress_image3).setVisibility(View.VISIBLE); 
            RegenerateKeypairActivity.instance.findViewById(ViewIds.regenerate_kp_progressBar1).setVisibility(View.VISIBLE);
            RegenerateKeypairActivity.instance.findViewById(ViewIds.regenerate_kp_progressBar2).setVisibility(View.INVISIBLE);
            RegenerateKeypairActivity.instance.findViewById(ViewIds.regenerate_kp_progressBar3).setVisibility(View.INVISIBLE);
            ((ImageView)(RegenerateKeypairActivity.instance.findViewById(ViewIds.regenerate_kp_progress_image1))).setImageResource(DrawableIds.step_mark1);
            ((ImageView)(RegenerateKeypairActivity.instance.findViewById(ViewIds.regenerate_kp_progress_image2))).setImageResource(DrawableIds.step_mark2);
            ((ImageView)(RegenerateKeypairActivity.instance.findViewById(ViewIds.regenerate_kp_progress_image3))).setImageResource(DrawableIds.step_mark3);
            
            // finished was set to false a few lines above, so every accepted click starts the
            // task.
            if (keypairController.finished == false) {
                
                // start with the async task to generate the keypair
                AppUtils.logError("RegenerateKeyPairController", "Starting generation of keypair");
                // The task generates a 2048-bit key; the size is passed through execute as the
                // Integer[] that doInBackground reads.
                int keySize = 2048;
                RegenerateKeypairTask myTask = new RegenerateKeypairTask(keypairController, 1);
                // The cast passes the Integer array as the varargs array itself, so the task
                // receives one Integer holding 2048 and not an array wrapped as a single element.
                myTask.execute((Object[]) new Integer[] {keySize});
            }
            
        }
    }
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        
        // Show layout
        setContentView(LayoutIds.activity_regenerate_keypair);
        
        // The action bar is set up with button id 3, the id that onSelect reacts to.
        KeyChainUtil.setupActionBar(this, this, 3, StringResources.title_activity_regenerate_keypair, 0);
        
        // Get the identity to regenerate the keypair for
        int position = getIntent().getIntExtra("position", 0);
        
        // Check if the account exists
        if (position>=((LinkedList) ServerAccountStore.getInstance().accounts).size()) {
            // For example, with two accounts, position 2 fails this check.
            AppUtils.logWarning("RegenerateKeyPairActitivity", "The position " + position + " is not a valid enabled account (count=" + ((LinkedList) ServerAccountStore.getInstance().accounts).size() + ")");
            // finish() does not return from onCreate. The layout setup below still runs, and
            // instance is still set to this closing activity.
            finish();
        }
        else {
            // Check if we have an identity to regenerate the keypair for
            if (ServerAccountStore.getInstance().getAccountAt(position) == null) {
                AppUtils.logWarning("RegenerateKeyPairActitivity", "The identity is null for position " + position + " (count=" + ((LinkedList) ServerAccountStore.getInstance().accounts).size() + ")");
                finish();
            }
        }
        
        Button startButton = (Button) findViewById(ViewIds.regenerate_kp_start_button);
        
        TextView networkWarning = (TextView) findViewById(ViewIds.regenerate_kp_network_warning);
        networkWarning.setTypeface(AppUtils.getRegularTypeface(this));
        
        TextView step1Textview = (TextView) findViewById(ViewIds.regenerate_kp_step1_textview);
        step1Textview.setTypeface(AppUtils.getRegularTypeface(this));
        TextView step2Textview = (TextView) findViewById(ViewIds.regenerate_kp_step2_textview);
        step2Textview.setTypeface(AppUtils.getRegularTypeface(this)); 
        TextView step3Textview = (TextView) findViewById(ViewIds.regenerate_kp_step3_textview);
        step3Textview.setTypeface(AppUtils.getRegularTypeface(this)); 
        
        startButton.setTypeface(AppUtils.getRegularTypeface(this));
        
        // This is the only place that enables the start button again after a click disabled it.
        findViewById(ViewIds.regenerate_kp_start_button).setEnabled(true);
        
        instance = this;
        AppUtils.logError("RegenerateKeypairActivity", "started activity");
        
        // check boolean extras
        if (getIntent().getBooleanExtra("f2pin", false)){
            AppUtils.logError("RegenerateKeypairActivity", "change from finger to pin");
        }
        if (getIntent().getBooleanExtra("f2pass", false)){
            AppUtils.logError("RegenerateKeypairActivity", "change from finger to pass");

        }
        if (getIntent().getBooleanExtra("pinpass2f", false)){
            AppUtils.logError("RegenerateKeypairActivity", "change from pin/pass to finger");

        }
        
        boolean changeFromFingerToPin = getIntent().getBooleanExtra("f2pin", false);
        boolean changeFromFingerToPass = getIntent().getBooleanExtra("f2pass", false);
        boolean changeFromPinPassToFinger = getIntent().getBooleanExtra("pinpass2f", false);
        
        // The same three extras were logged above. If any of them is set, the follow-up work runs
        // without waiting for the start button.
        if (changeFromFingerToPin || changeFromFingerToPass || changeFromPinPassToFinger) {
            Handler h = new Handler();
            // The Handler is bound to the main thread, so with a delay of 1 ms the runnable runs
            // after onCreate has returned and the layout is in place.
            h.postDelayed(new TaskRunnable(7, this), 1);
        }
        
    }
    
    @Override
    public final void onResume() {
        super.onResume();
        // The static instance points again at whichever screen came to the front last, in case
        // more than one is alive.
        RegenerateKeypairActivity.instance = this;
    
    }
    

}

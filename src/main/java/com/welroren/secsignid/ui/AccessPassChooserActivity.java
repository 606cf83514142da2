/*
 * Activity that lets the user allow or reject a pending session, reading all session data from the
 * static AccessPassChooserController.instance and forwarding each action back to it. onCreate
 * picks one of two layouts from the controller's requiresPinOnly flag: a PIN-only layout with a
 * header and a styled history text, or a layout with four pass icons and a container that flips
 * between the passes and a reject view. The actionInProgress flag lets only the first tap be
 * forwarded, and onResume clears it again. onResume also arms a timeout runnable that onPause
 * cancels.
 */
package com.welroren.secsignid.ui;

import app.ui.handlers.AccessPassAnimationListener;
import app.ui.handlers.TaskRunnable;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.EnumNames;

import com.welroren.secsignid.ui.helper.CustomTypefaceSpan;

import app.ui.FlipAnimation;
import app.ui.IntSelectionListener;

import app.errors.KeyChainUtil;
import app.identity.AccessPassChooserController;
import app.log.AppUtils;

import app.resources.LayoutIds;
import app.resources.StringResources;
import app.resources.ViewIds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

public class AccessPassChooserActivity extends Activity implements IntSelectionListener{

    /**
     * Set in onCreate to the activity most recently created and not cleared in the code shown.
     */
    public static AccessPassChooserActivity instance = null;
    
	/**
	 * The container that is flipped between the access passes and the help view
	 */
	public ViewGroup remoteLogoutContainer;

	/**
	 * This and rejectTopView are assigned only in the pass-icon layout and stay null in the
	 * PIN-only layout.
	 */
	public ViewGroup passesTopView;

	public ViewGroup rejectTopView;

	/**
	 * Set by every action handler before it calls the controller and reset only in onResume, so
	 * further taps are ignored until the activity resumes again.
	 */
	public boolean actionInProgress = false;
	/**
	 * Non-null only between onResume and onPause.
	 */
	public Handler timeoutHandler;
	/**
	 * Built with code 0 and this activity, and posted by onResume once the configured timeout has
	 * passed.
	 */
	public final TaskRunnable timeoutRunnable = new TaskRunnable(0, this);

	// rotates the container by the given angle around its center
	public final void flipView(boolean showInfo, float rotatY) {
		// The animation listener receives the animation events together with the target view flag
		final FlipAnimation rotation = new FlipAnimation(0.f, rotatY, remoteLogoutContainer.getWidth() / 2.f,
				remoteLogoutContainer.getHeight() / 2.f, true);
		// Turns from 0 to rotatY degrees about the container's centre over 500 ms; fillAfter keeps
		// the final angle rather than snapping back.
		rotation.setDuration(500);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		// The listener gets this activity and showInfo, the flag for which side is meant to be
		// shown. The container exists only in the pass-icon layout, so flipping needs that layout.
		rotation.setAnimationListener(new AccessPassAnimationListener(this, showInfo));
		remoteLogoutContainer.startAnimation(rotation);
	}

	public void allowSession(View view) {
		if (actionInProgress) {
			// A previous click is already being handled. Ignore this click
			return;
        }
        actionInProgress = true;
        AccessPassChooserController controller = AccessPassChooserController.instance;
        // A new task is created and stored on the controller's api field before it sends the
        // session id and identity.
        controller.api = controller.createTask();
        controller.api.sendClientInfo(controller.sessionId, controller.identity);
	}

	public static String extractHost(String sessionUrl) {
		if (sessionUrl == null) {
			return "Unknown";
		}
		if (sessionUrl.startsWith("http://")) {
			sessionUrl = sessionUrl.substring(7);
		}
		if (sessionUrl.startsWith("https://")) {
			sessionUrl = sessionUrl.substring(8);
		}
		if (sessionUrl.indexOf(':') != -1) {
			sessionUrl = sessionUrl.substring(0, sessionUrl.indexOf(':'));
		}
		if (sessionUrl.indexOf('/') != -1) {
			sessionUrl = sessionUrl.substring(0, sessionUrl.indexOf('/'));
		}

		return sessionUrl.startsWith("www.") ? sessionUrl.substring(4) : sessionUrl;
	}

    @Override
    public final void onSelect(int buttonId) {
        EnumNames.logNumber(buttonId, "clicked Button ", " in AccessPassChooserActivity", "ActionBar");
        // Only button id 2 acts and closes the activity; 2 is also the value onCreate passes to
        // setupActionBar.
        switch (buttonId) {
        case 2:
            finish();
            break;

        default:
            break;
        }
    }

	public final void setOverlayDescription(ImageView overlay, boolean withGreenOverlay) {

		// The spoken description tells accessibility users whether this overlay shows the correct
		// pass.
		if (withGreenOverlay) {
			overlay.setContentDescription(getString(StringResources.accessibility_correct_access_pass));
		} else {
			overlay.setContentDescription(getString(StringResources.accessibility_wrong_access_pass));
		}
	}

	/**
	 * Flips back to the access passes.
	 * @param view
	 */
	public void goToAccessPasses(View view) {
		// Turns -90 degrees back to the passes side, the opposite direction to goToHelpView.
		flipView(false, -90.f);
		setTitle(StringResources.title_activity_access_pass_chooser);
	}

	/**
	 * Flips to the help view.
	 * @param view
	 */
	public void goToHelpView(View view) {
		flipView(true, 90.f);
		setTitle(StringResources.title_activity_access_pass_chooser2);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Published first, so the static field points at this activity for all the layout work
		// that follows.
		instance = this;
        
		// PIN-only layout: a header text plus an optional history list, with no pass icons.
		if (AccessPassChooserController.instance.requiresPinOnly) {
		    setContentView(LayoutIds.activity_access_pass_chooser_no_pass_icons);
            setTitle(StringResources.title_activity_access_pass_chooser_no_pass_icons);
            ((TextView) findViewById(ViewIds.access_pass_url_bar_textview)).setVisibility(View.VISIBLE);
            // Header choice: the session tag if set; otherwise hidden when history exists;
            // otherwise the user name and the server host on two lines.
            if (AccessPassChooserController.instance.sessionTag != null) {
                ((TextView) findViewById(ViewIds.access_pass_url_bar_textview)).setText(AccessPassChooserController.instance.sessionTag);
            } else {
                if (AccessPassChooserController.instance.sessionHistory != null) {
                    // show history -> no header
                    ((TextView) findViewById(ViewIds.access_pass_url_bar_textview)).setText("");
                    ((TextView) findViewById(ViewIds.access_pass_url_bar_textview)).setVisibility(View.GONE);
                } else {
                    ((TextView) findViewById(ViewIds.access_pass_url_bar_textview)).setText(AccessPassChooserController.instance.userName + "\n" + extractHost(AccessPassChooserController.instance.serverName));
                }
            }
            
            // Each history entry must be a two-element array of label and value, and any other
            // entry is logged and skipped.
            if (AccessPassChooserController.instance.sessionHistory != null) {
                String historyValues = "";
                LinkedList<String[]> history = AccessPassChooserController.instance.sessionHistory;
                // Picks the label separator: a space when a password is required, otherwise ": ".
                boolean displayServer = AccessPassChooserController.instance.isPasswordRequired;
                // Two run lengths are recorded per entry, a bold label run and a regular value
                // run, so the list always holds an even number of items.
                ArrayList<Integer> boldPartLengths = new ArrayList<Integer>(history.size() * 2);
                for (int i = 0; i < history.size(); i++) {
                    String[] entry = history.get(i);
                    if (entry == null || entry.length != 2) {
                        AppUtils.logWarning("AccessPassChooserActivity", "TransactionMetaInfo Entry " + i + " is not of length 2: " + Arrays.toString(entry));
                        continue;
                    }
                    
                    // each entry adds the length of its label part and of its value part;
                    // the label part gets the bold typeface, the value part the regular one
                    
                    if (entry[0].length() == 0) {
                        // With an empty label the bold run has length 0, which keeps the pairs
                        // lined up; the entry ("", "abc") adds lengths 0 and 4.
                        historyValues = EnumNames.appendBoth(new StringBuilder().append(historyValues), entry[1], "\n");
                        boldPartLengths.add(0);
                    } else {
                        historyValues = EnumNames.appendBoth(new StringBuilder().append(historyValues).append(entry[0]).append(displayServer ? " " : ": "), entry[1], "\n");
                        // The bold run covers the label and its separator; the label "Host" with
                        // ": " gives 2 + 4 = 6.
                        boldPartLengths.add(entry[0].length() + (displayServer ? 1 : 2));
                    }
                    boldPartLengths.add(entry[1].length() + 1 /* \n */);
                }
                
                SpannableString text = new SpannableString(historyValues);
                int offset = 0;
                // Walks the lengths in pairs, with index 2i-2 bold and 2i-1 regular, while offset
                // moves through the text; lengths [6, 4, 0, 4] give bold 0–6, regular 6–10, an
                // empty bold run at 10 and regular 10–14. The lengths must add up to no more than
                // the text length, or setSpan throws.
                for (int i = 1; i <= boldPartLengths.size() / 2; i++) {
                    text.setSpan(new CustomTypefaceSpan(AppUtils.getBoldTypeface(this)), offset, offset + boldPartLengths.get(i*2 - 2), 0);
                    offset += boldPartLengths.get(i*2 - 2);
                    text.setSpan(new CustomTypefaceSpan(AppUtils.getRegularTypeface(this)), offset, offset + boldPartLengths.get(i*2 - 1), 0);
                    offset += boldPartLengths.get(i*2 - 1);
                }
                ((TextView) findViewById(ViewIds.access_pass_transaction_meta_info_textview)).setText(text);
            } else {
                // no history -> show just empty text
                ((TextView) findViewById(ViewIds.access_pass_transaction_meta_info_textview)).setText("");
            }
            
            ((Button) findViewById(ViewIds.access_pass_reject_button)).setTypeface(AppUtils.getRegularTypeface(this));
            ((Button) findViewById(ViewIds.access_pass_allow_button)).setTypeface(AppUtils.getRegularTypeface(this));
            ((TextView) findViewById(ViewIds.access_pass_url_bar_textview)).setTypeface(AppUtils.getRegularTypeface(this));
		} else {
    		// Pass-icon layout: four selectable pass images plus a flippable reject view.
    		setContentView(LayoutIds.activity_access_pass_chooser_new_design);
    		
    		((TextView) findViewById(ViewIds.access_pass_url_bar_textview)).setVisibility(View.VISIBLE);
    		((TextView) findViewById(ViewIds.access_pass_url_bar_textview)).setTypeface(AppUtils.getRegularTypeface(this));
    		((TextView) findViewById(ViewIds.access_pass_url_bar_textview)).setText(getString(StringResources.title_activity_access_pass_chooser) + " " + extractHost(AccessPassChooserController.instance.serverName));

    		((TextView) findViewById(ViewIds.access_pass_reject_text1)).setTypeface(AppUtils.getRegularTypeface(this));
    		((TextView) findViewById(ViewIds.access_pass_reject_text2)).setTypeface(AppUtils.getRegularTypeface(this));
    		((TextView) findViewById(ViewIds.access_pass_reject_text3)).setTypeface(AppUtils.getRegularTypeface(this));
    		((TextView) findViewById(ViewIds.access_pass_reject_text4)).setTypeface(AppUtils.getRegularTypeface(this));
    		((TextView) findViewById(ViewIds.access_pass_reject_text5)).setTypeface(AppUtils.getRegularTypeface(this));
    		((Button) findViewById(ViewIds.access_pass_button_reject)).setTypeface(AppUtils.getRegularTypeface(this));
    		((Button) findViewById(ViewIds.access_pass_button_back)).setTypeface(AppUtils.getRegularTypeface(this));

    		// The icons array needs at least four entries, one per overlay. accessPassIndex marks
    		// the correct pass, and any value outside 0..3 marks none.
    		Drawable[] icons = AccessPassChooserController.instance.passIcons;
    		int accessPassIndex = AccessPassChooserController.instance.accessPassIndex;
    		
    		((ImageView) findViewById(ViewIds.access_pass_1_overlay_imageview)).setImageDrawable(icons[0]);
    		// Each overlay gets its icon first, then a description saying whether it is the
    		// correct one.
    		setOverlayDescription((ImageView) findViewById(ViewIds.access_pass_1_overlay_imageview), accessPassIndex == 0);
    		((ImageView) findViewById(ViewIds.access_pass_2_overlay_imageview)).setImageDrawable(icons[1]);
    		setOverlayDescription((ImageView) findViewById(ViewIds.access_pass_2_overlay_imageview), accessPassIndex == 1);
    		((ImageView) findViewById(ViewIds.access_pass_3_overlay_imageview)).setImageDrawable(icons[2]);
    		setOverlayDescription((ImageView) findViewById(ViewIds.access_pass_3_overlay_imageview), accessPassIndex == 2);
    		((ImageView) findViewById(ViewIds.access_pass_4_overlay_imageview)).setImageDrawable(icons[3]);
    		setOverlayDescription((ImageView) findViewById(ViewIds.access_pass_4_overlay_imageview), accessPassIndex == 3);
    		// Views used by the flip animation
    		remoteLogoutContainer = (ViewGroup) findViewById(ViewIds.remote_logout_container);
    		passesTopView = (ViewGroup) findViewById(ViewIds.access_passes_top_view);
    		rejectTopView = (ViewGroup) findViewById(ViewIds.access_pass_reject_top_view);

    		// Keeps the drawing cache built for animations, which the repeated flips reuse.
    		remoteLogoutContainer.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
		}
		

        // The overlay and the progress view below exist only in some layouts, hence the null
        // checks; both start hidden.
        if (findViewById(ViewIds.access_pass_clicked_overlay) != null) {
            findViewById(ViewIds.access_pass_clicked_overlay).setVisibility(View.GONE);
        }
        
        if (findViewById(ViewIds.access_passes_progress_animation) != null) {
            findViewById(ViewIds.access_passes_progress_animation).setVisibility(View.GONE);
        }
        
        if (AccessPassChooserController.instance.requiresPinOnly) {
            // Action bar with this activity as listener; only the PIN-only layout passes a title
            // resource, and the other layout passes -1.
            KeyChainUtil.setupActionBar(this, this, 2, StringResources.title_activity_access_pass_chooser_no_pass_icons, 0);
        } else {
            KeyChainUtil.setupActionBar(this, this, 2, -1, 0);
        }
	}

	@Override
    public final void onPause() {
        super.onPause();
        // Cancels the pending timeout so it cannot fire while the activity is paused; nulling it
        // makes onResume create a new handler.
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacks(timeoutRunnable);
            timeoutHandler = null;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        
        // The resource holds whole seconds, so "60" gives 60000 ms; a value that is not a number
        // throws NumberFormatException.
        final int timeout = Integer.parseInt(getString(StringResources.secsignid_prop_ticket_timeout_seconds)) * 1000;
        // Removes any earlier posting so only one timeout is ever pending.
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacks(timeoutRunnable);
        } else {
            timeoutHandler = new Handler();
        }
        timeoutHandler.postDelayed(timeoutRunnable, timeout);
        
        // Re-enables the action handlers each time the activity returns to the foreground.
        actionInProgress = false;
    }

    public void rejectAccessPass(View view) {
		if (actionInProgress) {
			// A previous click is already being handled. Ignore this click
			return;
        }
        actionInProgress = true;
        // Same controller call as rejectSession; the two handlers differ only in name.
        AccessPassChooserController.instance.rejectSession();
	}

	public void rejectSession(View view) {
		if (actionInProgress) {
			// A previous click is already being handled. Ignore this click
			return;
        }
        actionInProgress = true;
        AccessPassChooserController.instance.rejectSession();
	}

	public void selectedAccessPass1(View view) {
		if (actionInProgress) {
			// A previous click is already being handled. Ignore this click
			return;
        }
        actionInProgress = true;
        // Dims the tapped pass to 20% opacity and shows the clicked overlay where the layout has
        // one, then asks the controller to highlight pass index 0.
        findViewById(ViewIds.access_pass_1_overlay_imageview).setAlpha(0.2f);
        if (findViewById(ViewIds.access_pass_clicked_overlay) != null) {
            findViewById(ViewIds.access_pass_clicked_overlay).setVisibility(View.VISIBLE);
        }
        AccessPassChooserController.instance.highlightAccessPass(0);
	}

	public void selectedAccessPass2(View view) {
		if (actionInProgress) {
			// A previous click is already being handled. Ignore this click
			return;
        }
        actionInProgress = true;
        // Same steps as selectedAccessPass1, for pass index 1.
        findViewById(ViewIds.access_pass_2_overlay_imageview).setAlpha(0.2f);
        if (findViewById(ViewIds.access_pass_clicked_overlay) != null) {
            findViewById(ViewIds.access_pass_clicked_overlay).setVisibility(View.VISIBLE);
        }
        AccessPassChooserController.instance.highlightAccessPass(1);
	}

	public void selectedAccessPass3(View view) {
		if (actionInProgress) {
			// A previous click is already being handled. Ignore this click
			return;
        }
        actionInProgress = true;
        // Same steps as selectedAccessPass1, for pass index 2.
        findViewById(ViewIds.access_pass_3_overlay_imageview).setAlpha(0.2f);
        if (findViewById(ViewIds.access_pass_clicked_overlay) != null) {
            findViewById(ViewIds.access_pass_clicked_overlay).setVisibility(View.VISIBLE);
        }
        AccessPassChooserController.instance.highlightAccessPass(2);
	}

	public void selectedAccessPass4(View view) {
		if (actionInProgress) {
			// A previous click is already being handled. Ignore this click
			return;
        }
        actionInProgress = true;
        // Same steps as selectedAccessPass1, for pass index 3, the last overlay.
        findViewById(ViewIds.access_pass_4_overlay_imageview).setAlpha(0.2f);
        if (findViewById(ViewIds.access_pass_clicked_overlay) != null) {
            findViewById(ViewIds.access_pass_clicked_overlay).setVisibility(View.VISIBLE);
        }
        AccessPassChooserController.instance.highlightAccessPass(3);
	}
}

/*
 * Swaps which of two top views is shown inside the activity's remote logout container, gives the
 * newly shown view focus, then plays a 500 ms decelerating FlipAnimation on the container around
 * its centre.
 */
package app.ui.handlers;

import android.view.animation.DecelerateInterpolator;

import app.ui.FlipAnimation;

import com.welroren.secsignid.ui.AccessPassChooserActivity;

public final class AccessPassSwitchRunnable implements Runnable {

    public final AccessPassChooserActivity activity;

    public final boolean showList;

    public AccessPassSwitchRunnable(AccessPassChooserActivity accessPassChooserActivity, boolean z) {
        this.activity = accessPassChooserActivity;
        this.showList = z;
    }

    @Override // java.lang.Runnable
    public final void run() {
        FlipAnimation flipAnimation;
        AccessPassChooserActivity accessPassChooserActivity = this.activity;
        // The pivot is the container's centre, so a 400 by 800 pixel container gives a pivot of
        // 200, 400.
        float width = accessPassChooserActivity.remoteLogoutContainer.getWidth() / 2.0f;
        float height = accessPassChooserActivity.remoteLogoutContainer.getHeight() / 2.0f;
        // When showList is true, passesTopView is hidden (8 is View.GONE) and rejectTopView is
        // shown (0 is View.VISIBLE); when false, the reverse happens. The view made visible then
        // requests focus.
        if (this.showList) {
            accessPassChooserActivity.passesTopView.setVisibility(8);
            accessPassChooserActivity.rejectTopView.setVisibility(0);
            accessPassChooserActivity.rejectTopView.requestFocus();
            // The two branches differ only in the sign of the first angle, -90 here and 90 below,
            // and both end at 0.
            flipAnimation = new FlipAnimation(-90.0f, 0.0f, width, height, false);
        } else {
            accessPassChooserActivity.rejectTopView.setVisibility(8);
            accessPassChooserActivity.passesTopView.setVisibility(0);
            accessPassChooserActivity.passesTopView.requestFocus();
            flipAnimation = new FlipAnimation(90.0f, 0.0f, width, height, false);
        }
        flipAnimation.setDuration(500L);
        // setFillAfter keeps the animation's final transform once it ends instead of snapping back
        // to the starting state.
        flipAnimation.setFillAfter(true);
        flipAnimation.setInterpolator(new DecelerateInterpolator());
        accessPassChooserActivity.remoteLogoutContainer.startAnimation(flipAnimation);
    }
}

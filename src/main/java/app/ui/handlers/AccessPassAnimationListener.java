/*
 * Animation listener that reacts only when the animation ends. It then posts an
 * AccessPassSwitchRunnable carrying the showList flag to the activity's remote logout container,
 * so the view swap and the next flip run from that view's message queue. Start and repeat events
 * are ignored.
 */
package app.ui.handlers;

import android.view.animation.Animation;

import com.welroren.secsignid.ui.AccessPassChooserActivity;

public final class AccessPassAnimationListener implements Animation.AnimationListener {

    public final AccessPassChooserActivity activity;

    public final boolean showList;

    public AccessPassAnimationListener(AccessPassChooserActivity accessPassChooserActivity, boolean z) {
        this.activity = accessPassChooserActivity;
        this.showList = z;
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationStart(Animation animation) {
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationEnd(Animation animation) {
        AccessPassChooserActivity accessPassChooserActivity = this.activity;
        // Posting to the view instead of switching directly defers the swap until after this
        // callback returns.
        accessPassChooserActivity.remoteLogoutContainer.post(new AccessPassSwitchRunnable(accessPassChooserActivity, this.showList));
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationRepeat(Animation animation) {
    }
}

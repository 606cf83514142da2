/*
 * Drives GetFingerprintActivity's screen from FingerprintManager callbacks. Errors show a failure,
 * and unmatched or help events ask for a retry. Success shows a done state and finishes the
 * activity with RESULT_OK 250 ms later. The activity field has no constructor, so it must be
 * assigned before any callback fires.
 */
package app.ui.handlers;

import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import app.log.AppUtils;
import app.resources.DrawableIds;
import app.resources.StringResources;
import app.resources.ViewIds;

import com.welroren.secsignid.ui.GetFingerprintActivity;

public final class FingerprintAuthCallback extends FingerprintManager.AuthenticationCallback {
    public GetFingerprintActivity activity;

    @Override
    public void onAuthenticationError(int code, CharSequence errString) {
        AppUtils.logError("AuthenticationCallback", "Error:" + code + " String:" + errString);
        // Error code 5 is only logged, and no failure is shown for it.
        if (code != 5) {
            this.activity.showFailure(errString.toString());
        }
    }

    @Override
    public void onAuthenticationFailed() {
        AppUtils.logError("AuthenticationCallback", "Failed");
        this.activity.showRetry();
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        AppUtils.logError("AuthenticationCallback", "onAuthenticationHelp Code:" + helpCode + " String:" + helpString);
        this.activity.showRetry();
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        AppUtils.logError("AuthenticationCallback", "onAuthenticationSucceeded");
        
        // On success the background is reset, the icon becomes a done mark, and the status text
        // and its color are set before the finish is scheduled.
        this.activity.findViewById(ViewIds.fingerprint_bg_view).setBackgroundResource(DrawableIds.fingerprint_bg_normal);
        ((ImageView) this.activity.findViewById(ViewIds.fingerprint_image_view)).setImageResource(DrawableIds.ic_done_white);
        ((TextView) this.activity.findViewById(ViewIds.fingerprint_touch_sensor_status_text)).setText(StringResources.fingerprint_activity_success);
        ((TextView) this.activity.findViewById(ViewIds.fingerprint_touch_sensor_status_text)).setTextColor(Color.parseColor("#009688"));
        
        final Handler handler = new Handler();
        // FinishActivityRunnable2 sets RESULT_OK and finishes the activity whatever mode is
        // passed.
        handler.postDelayed(new FinishActivityRunnable2(this.activity, 0), 250L);
    }
}

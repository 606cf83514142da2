package app.ui.handlers;

import android.app.Activity;

import com.welroren.secsignid.ui.GetFingerprintActivity;

/**
 * Finishes GetFingerprintActivity with result RESULT_OK. Both branches do the same
 * thing, so mode has no effect.
 */
public final class FinishActivityRunnable2 implements Runnable {
    public final GetFingerprintActivity activity;
    public final int mode;

    public FinishActivityRunnable2(GetFingerprintActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                break;
            default:
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                break;
        }
    }
}

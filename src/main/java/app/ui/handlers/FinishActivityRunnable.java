/*
 * Posted task that ends the biometrics activity with a result chosen by kind. Kinds 0, 3 and 4
 * report RESULT_CANCELED (0). Kinds 1 and 2 report RESULT_OK (-1). Every other kind reports
 * cancellation with an error intent attached.
 */
package app.ui.handlers;

import android.app.Activity;
import android.content.Intent;

import com.welroren.secsignid.ui.GetBiometricsActivity;

public final class FinishActivityRunnable implements Runnable {
    // Selects the result with which the activity is finished.
    public final int kind;
    /**
     * Every branch sets a result on this activity and then finishes it.
     */
    public final GetBiometricsActivity activity;

    public FinishActivityRunnable(GetBiometricsActivity getBiometricsActivity, int i) {
        this.kind = i;
        this.activity = getBiometricsActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0: {
                Activity getBiometricsActivity = this.activity;
                // setResult must come before finish; a result set after finish is too late to
                // reach the caller's onActivityResult.
                getBiometricsActivity.setResult(0);
                getBiometricsActivity.finish();
                return;
            }
            case 1: {
                Activity getBiometricsActivity = this.activity;
                getBiometricsActivity.setResult(-1);
                getBiometricsActivity.finish();
                return;
            }
            // Kind 2 behaves exactly like kind 1.
            case 2: {
                Activity getBiometricsActivity = this.activity;
                getBiometricsActivity.setResult(-1);
                getBiometricsActivity.finish();
                return;
            }
            // Kinds 3 and 4 repeat kind 0.
            case 3: {
                Activity getBiometricsActivity = this.activity;
                getBiometricsActivity.setResult(0);
                getBiometricsActivity.finish();
                return;
            }
            case 4: {
                Activity getBiometricsActivity = this.activity;
                getBiometricsActivity.setResult(0);
                getBiometricsActivity.finish();
                return;
            }
            default: {
                Activity getBiometricsActivity = this.activity;
                // Unlike the other cancelled results, this one carries action
                // com.belvolix.RESULT_ERROR with Error=Canceled for the caller to inspect.
                Intent putExtra = new Intent("com.belvolix.RESULT_ERROR").putExtra("Error", "Canceled");
                getBiometricsActivity.setResult(0, putExtra);
                getBiometricsActivity.finish();
                return;
            }
        }
    }
}

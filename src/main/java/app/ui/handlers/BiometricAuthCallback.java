/*
 * Reacts to the system biometric prompt on behalf of GetBiometricsActivity. On success it logs the
 * method used (on API level 30 and up) and finishes the activity 250 ms later through
 * FinishActivityRunnable. An error other than cancellation falls back to the device credential
 * screen, started for result with request code 2. If even that cannot start, the activity is
 * finished after the same delay. Failed and help events only log.
 */
package app.ui.handlers;

import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.Handler;

import app.log.AppUtils;
import app.resources.StringResources;

import com.welroren.secsignid.ui.GetBiometricsActivity;

public final class BiometricAuthCallback extends BiometricPrompt.AuthenticationCallback {
    public final GetBiometricsActivity activity;

    public BiometricAuthCallback(GetBiometricsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAuthenticationError(int code, CharSequence errString) {
        // A null error text is replaced, so the log line never shows null.
        String msg = (errString != null) ? errString.toString() : "Unknown Biometrics Error";
        AppUtils.logError("GetBiometricsActivityCallback", "Error:" + code + " String:" + msg);

        // A cancel error ends the callback here, with neither a fallback nor a finish.
        if (code != BiometricPrompt.BIOMETRIC_ERROR_CANCELED) {
            // Fall back to the device credential screen
            try {
                AppUtils.logInfo("GetBiometricsActivity", "Biometrics System Prompt Failed: " + msg + ". Starting Device PIN input.");
                // The KeyguardManager intent asks for the device PIN, pattern or password, using
                // the app's title and message. Its result returns to the activity with request
                // code 2.
                activity.startActivityForResult(((KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE))
                        .createConfirmDeviceCredentialIntent(activity.getString(StringResources.fingerprint_activity_title),
                        activity.getString(StringResources.fingerprint_activity_msg_devicepin)), 2);
            } catch (Exception e) {
                AppUtils.writeLog("GetBiometricsActivity", "Starting device PIN input failed because of an exception: " + e, e, false);
                // Handler() binds to the calling thread's looper, so the finish runs on that
                // thread 250 ms later.
                new Handler().postDelayed(new FinishActivityRunnable(activity, 3), 250L);
            }
        }
    }

    @Override
    public void onAuthenticationFailed() {
        AppUtils.logError("GetBiometricsActivityCallback", "Failed");
        AppUtils.logInfo("GetBiometricsActivity", "Biometrics not recognized. Trying again.");
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        AppUtils.logError("GetBiometricsActivityCallback", "onAuthenticationHelp Code:" + helpCode + " String:" + (helpString != null ? helpString.toString() : "null"));
        AppUtils.logInfo("GetBiometricsActivity", "Biometrics not recognized. Trying again.");
    }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        AppUtils.logError("GetBiometricsActivityCallback", "onAuthenticationSucceeded");
        
        // getAuthenticationType exists only from API level 30, so older platforms go straight to
        // finishing.
        if (Build.VERSION.SDK_INT >= 30) {
            int type = result.getAuthenticationType();
            if (type == BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC) {
                AppUtils.logError("GetBiometricsActivityCallback", "Successfully authenticated with biometrics.");
            } else if (type == BiometricPrompt.AUTHENTICATION_RESULT_TYPE_DEVICE_CREDENTIAL) {
                AppUtils.logError("GetBiometricsActivityCallback", "Successfully authenticated with PIN/Pass/Pattern.");
            } else {
                AppUtils.logError("GetBiometricsActivityCallback", "Successfully authenticated with unknown type: " + type);
            }
        }

        AppUtils.logInfo("GetBiometricsActivity", "Biometrics Authentication Successful. Finishing.");
        final Handler handler = new Handler();
        // Finishing is posted rather than done inline, so it runs only after this callback has
        // returned.
        handler.postDelayed(new FinishActivityRunnable(activity, 1), 250L);
    }
}

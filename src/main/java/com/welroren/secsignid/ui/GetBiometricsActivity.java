/*
 * Asks the user to authenticate with biometrics or the device credential, and reports the outcome
 * by finishing, mostly through FinishActivityRunnable with a code after a 250 ms delay. Below API
 * 28 onCreate cancels at once. When neither biometrics nor a secure lock screen is set up, it
 * returns RESULT_CANCELED with an error intent. On API 28 without biometrics it starts the
 * KeyguardManager credential screen with request code 2, whose result arrives in onActivityResult.
 * Otherwise it shows a BiometricPrompt built for the running API level and leaves the outcome to
 * BiometricAuthCallback.
 */
package com.welroren.secsignid.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;

import biometrics.BiometricStringsCompat;
import app.ui.handlers.ApiHelpers;
import app.ui.handlers.BiometricAuthCallback;
import app.ui.handlers.BiometricAuthHelper;
import app.ui.handlers.BiometricCompat;
import app.ui.handlers.DialogClickListener;
import app.ui.handlers.FinishActivityRunnable;
import app.errors.KeyChainUtil;
import app.resources.LayoutIds;
import app.resources.StringResources;
import app.log.AppUtils;

@TargetApi(Build.VERSION_CODES.P)
public class GetBiometricsActivity extends Activity {

    /**
     * Only request code 2, the device credential screen, is handled. Success finishes with code 2
     * and any other result with code 4, each after 250 ms on a Handler bound to the current
     * thread's looper.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2) { // device PIN auth

            if (resultCode == RESULT_OK) {

                AppUtils.logError("GetBiometricsActivity", "Device PIN Auth OK");
                AppUtils.logInfo("GetBiometricsActivity", "Device PIN Authentication Successful. Finishing.");

                new Handler().postDelayed(new FinishActivityRunnable(this, 2), 250);


            } else {
                AppUtils.logError("GetBiometricsActivity", "Device PIN Auth Not OK. resultCode:" + resultCode);
                new Handler().postDelayed(new FinishActivityRunnable(this, 4), 250);
            }
        }
    }

    /**
     * super is not called, so Back does not close the screen at once; FinishActivityRunnable with
     * code 5 closes it after 250 ms.
     */
    @Override
    public final void onBackPressed() {
        AppUtils.logInfo("GetBiometricsActivity", "Authentication Canceled by User by pressing Back Button. Finishing activity.");
        new Handler().postDelayed(new FinishActivityRunnable(this, 5), 250);
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.logInfo("GetBiometricsActivity", "onCreate");

        // BiometricPrompt needs API 28, Android 9. Below that the caller gets RESULT_CANCELED with
        // no error intent.
        if (Build.VERSION.SDK_INT < 28) {

            AppUtils.logInfo("GetBiometricsActivity", "Android Version is too old. Need Android 9 or higher.");
            this.setResult(Activity.RESULT_CANCELED);
            this.finish();
            return;
        }

        // Feature 1 is Window.FEATURE_NO_TITLE and must be requested before setContentView.
        this.requestWindowFeature(1);
        setContentView(LayoutIds.activity_biometrics);

        // first try to get strings from intent
        String prompt = getIntent().getStringExtra("Title");
        if (prompt == null) {
            prompt = getString(StringResources.fingerprint_activity_title);
        }

        // try to get strings from intent
        String subtitle = getIntent().getStringExtra("Msg");
        // Without a "Msg" extra, API 31 and later can use the system's prompt message. This needs
        // canAuthenticateAny to return 0, which is BiometricManager.BIOMETRIC_SUCCESS, and all
        // three system strings to be present; otherwise the app's own text is used.
        if (subtitle == null) {
            // otherwise use the texts the system provides for biometric prompts
            String[] biometricStrings = null;
            if (Build.VERSION.SDK_INT >= 31) {
                // "biometric" is the value of Context.BIOMETRIC_SERVICE.
                final BiometricManager biometricManager = (BiometricManager) getSystemService("biometric");
                if (BiometricAuthHelper.canAuthenticateAny(biometricManager) == 0) {
                    final BiometricManager.Strings strings = BiometricStringsCompat.getStrings(biometricManager);
                    final String buttonLabel;
                    if (strings.getButtonLabel() != null) {
                        buttonLabel = strings.getButtonLabel().toString();
                    } else {
                        buttonLabel = null;
                    }
                    final String promptMessage;
                    if (strings.getPromptMessage() != null) {
                        promptMessage = strings.getPromptMessage().toString();
                    } else {
                        promptMessage = null;
                    }
                    final String settingName;
                    if (strings.getSettingName() != null) {
                        settingName = strings.getSettingName().toString();
                    } else {
                        settingName = null;
                    }
                    // All three strings must be present, though only index 1, the prompt message,
                    // is used below.
                    if (buttonLabel != null && promptMessage != null && settingName != null) {
                        biometricStrings = new String[]{buttonLabel, promptMessage, settingName};
                    }
                }
            }
            if (biometricStrings != null) {
                subtitle = biometricStrings[1];
            } else {
                subtitle = getString(StringResources.fingerprint_activity_msg);
            }
        }

        final boolean biometricAvailable = KeyChainUtil.isBiometricAvailable(this);
        final boolean devicePinSecure = KeyChainUtil.isDeviceSecure(this);

        // With neither option enabled, the result is RESULT_CANCELED with an "Error" extra in a
        // "com.belvolix.RESULT_ERROR" intent.
        if (!biometricAvailable && !devicePinSecure) {
            AppUtils.logInfo("GetBiometricsActivity", "Biometrics and DevicePIN is not activated. Aborting.");
            final Intent errorIntent = new Intent("com.belvolix.RESULT_ERROR");
            errorIntent.putExtra("Error", getString(StringResources.fingerprint_activity_no_fingerprint_or_device_pin));
            this.setResult(Activity.RESULT_CANCELED, errorIntent);
            this.finish();
            return;
        } else if (!devicePinSecure) {
            AppUtils.logInfo("GetBiometricsActivity", "Biometrics is activated. DevicePIN is deactivated.");
        } else if (!biometricAvailable) {
            AppUtils.logInfo("GetBiometricsActivity", "Biometrics is deactivated. DevicePIN is activated.");
        }

        // if we have device pin only and running on Android 9 then use device pin auth.
        if (!biometricAvailable && devicePinSecure && Build.VERSION.SDK_INT < 29) {

            // On API 28 without biometrics, the KeyguardManager screen is used instead of
            // BiometricPrompt, and its result returns through onActivityResult with request code
            // 2.
            try {
                AppUtils.logInfo("GetBiometricsActivity", "No Biometrics but Device PIN on Android 9. Starting Device PIN Input.");
                final KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                final Intent deviceCredentialIntent = keyguardManager.createConfirmDeviceCredentialIntent(getString(StringResources.fingerprint_activity_title), getString(StringResources.fingerprint_activity_msg_devicepin));
                startActivityForResult(deviceCredentialIntent, 2);

            } catch (Exception e) {
                // Any exception while starting that screen finishes with code 0 after 250 ms.
                AppUtils.writeLog("GetBiometricsActivity", "Starting device PIN input failed because of an exception: " + e, e, false);
                new Handler().postDelayed(new FinishActivityRunnable(this, 0), 250);
                return;
            }
            return;
        }

        AppUtils.logInfo("GetBiometricsActivity", "Starting Biometrics System Service.");

        BiometricPrompt.Builder biometricBuilder;

        // On API 30 and later the builder passes through
        // BiometricAuthHelper.allowBiometricOrCredential, and on API 29 through
        // ApiHelpers.allowDeviceCredential. Both then pass through
        // ApiHelpers.disableConfirmationRequired.
        if (Build.VERSION.SDK_INT >= 30) {
            AppUtils.logInfo("GetBiometricsActivity", "Using BiometricsPrompt for Android >= 30 (Android 11)");
            biometricBuilder = BiometricCompat.createPromptBuilder(this).setTitle(prompt).setDescription(subtitle);
            biometricBuilder = ApiHelpers.disableConfirmationRequired(BiometricAuthHelper.allowBiometricOrCredential(biometricBuilder));
        } else if (Build.VERSION.SDK_INT == 29) {
            AppUtils.logInfo("GetBiometricsActivity", "Using BiometricsPrompt for Android == 29 (Android 10)");
            biometricBuilder = BiometricCompat.createPromptBuilder(this).setTitle(prompt).setDescription(subtitle);
            biometricBuilder = ApiHelpers.disableConfirmationRequired(ApiHelpers.allowDeviceCredential(biometricBuilder));
        } else {
            // On API 28 the builder gets a negative button, which build requires at that level;
            // tapping it calls DialogClickListener with this activity and 0.
            AppUtils.logInfo("GetBiometricsActivity", "Using BiometricsPrompt for Android < 29 (Android 9)");
            biometricBuilder = BiometricCompat.createPromptBuilder(this).setTitle(prompt).setDescription(subtitle)
                    .setNegativeButton(getString(StringResources.fingerprint_activity_cancel_button_title), getMainExecutor(), new DialogClickListener(this, 0));
        }

        final BiometricPrompt biometricPrompt = biometricBuilder.build();
        final CancellationSignal cancellationSignal = new CancellationSignal();
        final BiometricAuthCallback biometricAuthCallback = new BiometricAuthCallback(this);
        // Success, failure and errors of the prompt go to BiometricAuthCallback on the main thread
        // executor.
        biometricPrompt.authenticate(cancellationSignal, this.getMainExecutor(), biometricAuthCallback);
    }
}

/*
 * Thin static wrappers around single platform calls: they create a biometric prompt builder for an
 * activity, keep generated keys out of StrongBox hardware, and mark a notification action as
 * having no semantic action.
 */
package app.ui.handlers;

import android.app.Notification;
import android.hardware.biometrics.BiometricPrompt;
import android.security.keystore.KeyGenParameterSpec;

import com.welroren.secsignid.ui.GetBiometricsActivity;

public abstract class BiometricCompat {

    public static BiometricPrompt.Builder createPromptBuilder(GetBiometricsActivity activity) {
        return new BiometricPrompt.Builder(activity);
    }

    public static KeyGenParameterSpec.Builder disableStrongBox(KeyGenParameterSpec.Builder builder) {
        return builder.setIsStrongBoxBacked(false);
    }

    public static void setNoSemanticAction(Notification.Action.Builder builder) {
        builder.setSemanticAction(Notification.Action.SEMANTIC_ACTION_NONE);
    }
}

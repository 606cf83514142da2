/*
 * Static helpers that set authenticators on a biometric prompt builder and a keystore key spec
 * builder, and ask the BiometricManager whether weak biometrics are available; the two builder
 * helpers return the builder they were given.
 */
package app.ui.handlers;

import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

public abstract class BiometricAuthHelper {

    public static BiometricPrompt.Builder allowBiometricOrCredential(BiometricPrompt.Builder builder) {
        return builder.setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_WEAK | BiometricManager.Authenticators.DEVICE_CREDENTIAL);
    }

    public static KeyGenParameterSpec.Builder setUserAuthTimeout(KeyGenParameterSpec.Builder builder) {
        // Once the user passes a strong biometric or device credential check, the key stays usable
        // for 300 seconds, which is five minutes.
        int timeoutSeconds = 300;
        return builder.setUserAuthenticationParameters(timeoutSeconds, KeyProperties.AUTH_BIOMETRIC_STRONG | KeyProperties.AUTH_DEVICE_CREDENTIAL);
    }

    public static int canAuthenticateAny(BiometricManager manager) {
        return manager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK);
    }
}

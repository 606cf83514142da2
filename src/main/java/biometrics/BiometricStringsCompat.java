package biometrics;

import android.hardware.biometrics.BiometricManager;

/**
 * The system's texts for a biometric prompt (API 31+), for the same authenticators the prompt of
 * GetBiometricsActivity allows: weak biometrics or the device credential.
 */
public final class BiometricStringsCompat {
    private BiometricStringsCompat() {
    }

    public static BiometricManager.Strings getStrings(BiometricManager manager) {
        return manager.getStrings(BiometricManager.Authenticators.BIOMETRIC_WEAK | BiometricManager.Authenticators.DEVICE_CREDENTIAL);
    }
}

package app.log;

import android.security.keystore.KeyGenParameterSpec;

/**
 * KeyGenParameterSpec.Builder setting that needs API 24, so callers must check the level.
 */
public abstract class KeyGenCompat {

    public static KeyGenParameterSpec.Builder applyDefaults(KeyGenParameterSpec.Builder builder) {
        // The auth-bound key stays valid when a fingerprint is enrolled later.
        return builder.setInvalidatedByBiometricEnrollment(false);
    }
}

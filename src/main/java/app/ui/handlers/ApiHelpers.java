/*
 * Static one-line wrappers around single platform calls on biometric prompt builders, window
 * insets, notification builders and the notification manager. Each either returns the builder it
 * was given or returns nothing.
 */
package app.ui.handlers;

import android.app.Notification;
import android.app.NotificationManager;
import android.hardware.biometrics.BiometricPrompt;
import android.view.WindowInsets;

public abstract class ApiHelpers {

    /**
     * Returns the same builder so calls can keep chaining. Passing false lets a passive biometric
     * match finish without an extra confirmation tap.
     */
    public static BiometricPrompt.Builder disableConfirmationRequired(BiometricPrompt.Builder builder) {
        return builder.setConfirmationRequired(false);
    }

    public static WindowInsets.Builder newWindowInsetsBuilder() {
        return new WindowInsets.Builder();
    }

    public static void disableContextual(Notification.Action.Builder builder) {
        builder.setContextual(false);
    }

    public static void clearBubbleMetadata(Notification.Builder builder) {
        builder.setBubbleMetadata(null);
    }

    public static void setSystemContextualActions(Notification.Builder builder, boolean z) {
        builder.setAllowSystemGeneratedContextualActions(z);
    }

    /**
     * clearNotificationDelegate below passes null, which removes the delegate this method sets.
     */
    public static void setGmsNotificationDelegate(NotificationManager notificationManager) {
        notificationManager.setNotificationDelegate("com.google.android.gms");
    }

    /**
     * Allowing the device credential lets the prompt fall back to the screen-lock PIN, pattern or
     * password.
     */
    public static BiometricPrompt.Builder allowDeviceCredential(BiometricPrompt.Builder builder) {
        return builder.setDeviceCredentialAllowed(true);
    }

    public static void clearNotificationDelegate(NotificationManager notificationManager) {
        notificationManager.setNotificationDelegate(null);
    }
}

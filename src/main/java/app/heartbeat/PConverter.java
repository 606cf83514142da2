package app.heartbeat;

import android.os.Bundle;

/**
 * Two merged roles: the HMAC used as the PRF of PBKDF2 (constructed with a HashSHA), and Firebase
 * Cloud Messaging's NotificationParams check below.
 */
public final class PConverter {

    /**
     * A push message is a notification message when its bundle carries the notification flag
     * "gcm.n.e" (or its older spelling "gcm.notification.e") set to "1".
     */
    public static boolean isNotification(Bundle data) {
        return "1".equals(data.getString("gcm.n.e")) || "1".equals(data.getString("gcm.notification.e"));
    }
}

// Stand-in for Firebase Cloud Messaging NotificationParams (outside library, not served here).
package app.heartbeat;

import android.os.Bundle;

/**
 * Stand-in for Firebase Cloud Messaging's NotificationParams check. (The first commit also used
 * this name for the PBKDF2 HMAC; those callers now use the app's HmacDigest.)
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

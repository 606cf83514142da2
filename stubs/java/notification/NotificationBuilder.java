// Stand-in for androidx.core NotificationCompat.Builder (outside library, not served here).
package notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

/**
 * Stand-in for androidx.core's NotificationCompat.Builder, over the framework
 * android.app.Notification.Builder. Callers fill the fields and baseNotification's icon, tickerText
 * and when, then call build().
 */
public final class NotificationBuilder {

    public static final int MAX_CHARSEQUENCE_LENGTH = 5 * 1024;

    public final Context context;
    public final String channelId;
    public final Notification baseNotification = new Notification();
    public PendingIntent contentIntent;
    public CharSequence contentTitle;
    public CharSequence contentText;
    public int priority;
    public long timeoutMs;
    public boolean autoCancel;

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
        baseNotification.when = System.currentTimeMillis();
    }

    public NotificationBuilder setAutoCancel(boolean autoCancel) {
        this.autoCancel = autoCancel;
        return this;
    }

    public Notification build() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(context, channelId);
            if (timeoutMs > 0) {
                builder.setTimeoutAfter(timeoutMs);
            }
        } else {
            builder = new Notification.Builder(context);
        }
        // Only icon, tickerText and when are copied from baseNotification here, whereas the
        // androidx builder also carries over its other fields, such as sound, vibrate,
        // deleteIntent and flags.
        builder.setSmallIcon(baseNotification.icon)
                .setTicker(baseNotification.tickerText)
                .setWhen(baseNotification.when)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(contentIntent)
                .setAutoCancel(autoCancel)
                .setPriority(priority);
        return builder.build();
    }

    /**
     * Cuts text longer than 5120 characters to that length.
     */
    public static CharSequence limitLength(CharSequence text) {
        if (text != null && text.length() > MAX_CHARSEQUENCE_LENGTH) {
            return text.subSequence(0, MAX_CHARSEQUENCE_LENGTH);
        }
        return text;
    }
}

// Stand-in for Firebase Cloud Messaging proxy-notification initializer (outside library, not served here).
package app.store;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import app.log.AppUtils;
import app.tasks.TaskCompletionSource;

/**
 * Stand-in for Firebase Cloud Messaging's proxy-notification initializer: turns notification
 * delegation on or off (API 29 and later), records that it was done in the messaging preferences,
 * and completes the task.
 */
public final class SessionAdapter implements Runnable {

    public final Context context;
    public final boolean enable;
    public final TaskCompletionSource source;

    public SessionAdapter(Context context, boolean enable, TaskCompletionSource source) {
        this.context = context;
        this.enable = enable;
        this.source = source;
    }

    @Override
    public void run() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                NotificationManager manager = context.getSystemService(NotificationManager.class);
                manager.setNotificationDelegate(enable ? "com.google.android.gms" : null);
            }
            AppUtils.getMessagingPrefs(context).edit().putBoolean("proxy_notification_initialized", true).apply();
        } finally {
            source.task.setResult(null);
        }
    }
}

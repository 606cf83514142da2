package app.notify;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Tells whether the user lets this app post notifications, on every supported API level.
 */
public final class NotificationSettings {
    public final Context context;

    public NotificationSettings(Context context) {
        this.context = context;
    }

    /**
     * From API 24 on the platform answers directly. Before that the answer is the app op
     * OP_POST_NOTIFICATION, which is hidden API and read by reflection; if that fails the
     * notifications count as enabled.
     */
    public final boolean areNotificationsEnabled() {
        if (Build.VERSION.SDK_INT >= 24) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            return notificationManager.areNotificationsEnabled();
        }
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        try {
            Method checkOpNoThrow = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            Field opPostNotification = AppOpsManager.class.getDeclaredField("OP_POST_NOTIFICATION");
            int op = (Integer) opPostNotification.get(null);
            return ((Integer) checkOpNoThrow.invoke(appOps, op, appInfo.uid, context.getPackageName())) == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return true;
        }
    }
}

/*
 * Gathers one-line static wrappers around notification, channel, date-time and StrictMode calls.
 * Each one returns or changes exactly what the wrapped platform method does. The fallback pair and
 * the availability pair each use a single id string for both lookup and creation.
 */
package app.ui.handlers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.StrictMode;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

public abstract class NotificationHelper {

    public static Notification.Builder clearShortcutId(Notification.Builder builder) {
        // A null shortcut id removes any shortcut link from the notification.
        return builder.setShortcutId(null);
    }

    public static NotificationChannel getFallbackChannel(NotificationManager notificationManager) {
        // NotificationManager returns null when no channel with this id has been created yet.
        return notificationManager.getNotificationChannel("fcm_fallback_notification_channel");
    }

    public static NotificationChannel createFallbackChannel(String name) {
        // Default importance lets the notification make sound without a heads-up popup.
        return new NotificationChannel("fcm_fallback_notification_channel", name, NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static Notification.Builder hideBadgeIcon(Notification.Builder builder) {
        return builder.setBadgeIconType(Notification.BADGE_ICON_NONE);
    }

    public static Notification.Builder createBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }

    public static NotificationChannel createDefaultChannel() {
        // High importance lets login notifications make sound and appear as heads-up.
        return new NotificationChannel("belvolix_default", "Login Notifications", NotificationManager.IMPORTANCE_HIGH);
    }

    public static NotificationChannel getAvailabilityChannel(NotificationManager notificationManager) {
        return notificationManager.getNotificationChannel("com.google.android.gms.availability");
    }

    public static NotificationChannel createAvailabilityChannel(String name) {
        return new NotificationChannel("com.google.android.gms.availability", name, NotificationManager.IMPORTANCE_HIGH);
    }

    public static String formatIsoDate(LocalDateTime dateTime) {
        // ISO_LOCAL_DATE keeps only the year, month and day and drops the time of day.
        return dateTime.format(DateTimeFormatter.ISO_LOCAL_DATE);
    }

    public static OffsetDateTime toUtcOffsetDateTime(Instant instant) {
        // The instant stays the same, and only its presentation gets offset zero.
        return instant.atOffset(ZoneOffset.UTC);
    }

    public static void setGroupAlertAll(Notification.Builder builder) {
        // GROUP_ALERT_ALL lets the summary and every child in a group sound.
        builder.setGroupAlertBehavior(Notification.GROUP_ALERT_ALL);
    }

    public static void setLoginDescription(NotificationChannel channel) {
        channel.setDescription("Login Notifications");
    }

    public static void enableUnbufferedIoCheck(StrictMode.ThreadPolicy.Builder builder) {
        // StrictMode then flags unbuffered reads and writes on the thread this policy is applied
        // to.
        builder.detectUnbufferedIo();
    }
}

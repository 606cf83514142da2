/*
 * Receives Firebase Cloud Messaging callbacks for token refreshes and data messages. Both
 * callbacks first point InternalStorage at this service and copy the default server settings and
 * host-converter strings from string resources into static AppUtils fields. onMessageReceived then
 * parses the data map and dispatches on its "type" value. Restore notices are saved and passed to
 * the UI. Login, transaction and info-text pushes either become a task run on MainActivity's UI
 * thread, when the account list is in the foreground, or a system notification built through
 * createNotificationChannel2 and showNotification.
 */
package com.belvolix.secsignid;

import app.ui.handlers.MainActionTask;
import app.ui.handlers.NotificationHelper;
import app.ui.handlers.TaskRunnable;
import app.ui.handlers.SupportEmailRunnable;

import app.resources.DrawableIds;
import app.resources.MipmapIds;
import app.resources.NotifyTask;
import app.resources.StringResources;

import app.store.ServerAccountStore;
import app.accounts.InternalStorage;
import app.codec.DataRecord;
import app.log.AppUtils;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.fragment.app.EnumNames;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.welroren.secsignid.ui.AccountListActivity;
import com.welroren.secsignid.ui.MainActivity;

import notification.NotificationBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Account, host and port carried by the most recent notification that showNotification built.
     * They are kept in static fields beside the same values put in the notification intent.
     */
    public static String lastUserId;
    public static String lastHost;
    public static int lastPort;
    /**
     * Text of the most recent info-text notification, saved next to its "infotext" intent extra.
     */
    public static String lastInfoText;

    /**
     * Refreshes the AppUtils defaults, then posts MainActionTask(1) on MainActivity's UI thread,
     * but only while MainActivity.activeInstance is set. The token itself is only logged as an
     * event and is not stored here.
     */
    @Override
    public final void onNewToken(String token) {
        InternalStorage.appContext = this;
        String idpNameString = this.getString(StringResources.secsignid_prop_default_server_address);
        // Integer.parseInt throws NumberFormatException if the port resource is not a plain
        // decimal number.
        int idpPort = Integer.parseInt(this.getString(StringResources.secsignid_prop_default_port));
        String addtionalParam = this.getString(StringResources.secsignid_prop_default_identity_server_name);
        AppUtils.defaultServerAddress = idpNameString;
        AppUtils.defaultPort = idpPort;
        AppUtils.defaultIdentityServerName = addtionalParam;
        AppUtils.defaultServerLogo = DrawableIds.welroren_server_logo;
        AppUtils.unknownServerLogo = DrawableIds.unknown_server_logo;
        AppUtils.hostConverterOldHost = this.getString(StringResources.secsignid_prop_new_host_converter_oldhost);
        AppUtils.hostConverterNewHost = this.getString(StringResources.secsignid_prop_new_host_converter_newhost);
        AppUtils.logInfo("MyFirebaseMessagingService onNewToken", "new token received");
        AppUtils.logInfo("MyFirebaseMessagingService", "Push Notifications are enabled in customization.");
        final Activity mainActivity = MainActivity.activeInstance;
        if (mainActivity != null) {
            mainActivity.runOnUiThread(new MainActionTask(1));
        }

    }

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {

        // Repeats the setup from onNewToken, so each callback sets the same static defaults before
        // anything below reads them.
        InternalStorage.appContext = this;
        String idpNameString = this.getString(StringResources.secsignid_prop_default_server_address);
        int idpPort = Integer.parseInt(this.getString(StringResources.secsignid_prop_default_port));
        String addtionalParam = this.getString(StringResources.secsignid_prop_default_identity_server_name);
        AppUtils.defaultServerAddress = idpNameString;
        AppUtils.defaultPort = idpPort;
        AppUtils.defaultIdentityServerName = addtionalParam;
        AppUtils.defaultServerLogo = DrawableIds.welroren_server_logo;
        AppUtils.unknownServerLogo = DrawableIds.unknown_server_logo;
        AppUtils.hostConverterOldHost = this.getString(StringResources.secsignid_prop_new_host_converter_oldhost);
        AppUtils.hostConverterNewHost = this.getString(StringResources.secsignid_prop_new_host_converter_newhost);
        // The payload is logged only when the data map has entries. The "Received message" line
        // below is logged every time.
        if (remoteMessage.getData().size() > 0) {
            AppUtils.logInfo("MyFirebaseMessagingService", "Message data payload: " + remoteMessage.getData());
        }

        AppUtils.logError("MyFirebaseMessagingService", "Received message");
        // Stays 0 when the payload has no "type", which leads to the unknown-type branch of the
        // switch.
        int type = 0;

        if (remoteMessage.getData().getOrDefault("type", null) != null) {
            type = Integer.valueOf(remoteMessage.getData().getOrDefault("type", null));
        }
        //The notification type. 1=Login, 2=Restore, 3=Transaction, 4=InfoText
        String userID = null;
        // Every field is optional. A missing key gives null, and each parsed value below keeps its
        // default (null, 0) in that case.
        String server = remoteMessage.getData().getOrDefault("server", null);
        String deviceName = remoteMessage.getData().getOrDefault("devicename", null); //needed for restore notification
        String restoredBelvoLixID = remoteMessage.getData().getOrDefault("restoredsecsignid", null); //needed for restore notification
        String hostport = remoteMessage.getData().getOrDefault("hostport", null);
        String host = null;
        int port = 0;
        if (hostport != null) {
            if (hostport.toLowerCase().startsWith("https://")) {
                hostport = hostport.substring("https://".length());
            }
            int seperatorIndex = hostport.indexOf(":");
            if (seperatorIndex != -1) {
                host = hostport.substring(0, seperatorIndex);
                // Integer.parseInt throws NumberFormatException if the text after the first colon
                // is not a number.
                port = Integer.parseInt(hostport.substring(seperatorIndex + 1));
            } else {
                host = hostport;
                //..without a port the port of the identity server is used
                port = ServerAccountStore.getInstance().getIdentityServer().portNumber;
            }
        }

        int deviceType = 0;
        // Device type and restore date are parsed only when present. The date is read as
        // milliseconds since the epoch.
        String deviceTypeString = remoteMessage.getData().getOrDefault("devicetype", null);
        if (deviceTypeString != null) {
            deviceType = Integer.parseInt(deviceTypeString);
        }
        String restoreDate = remoteMessage.getData().getOrDefault("restoreDate", null);
        Date date = null;
        if (restoreDate != null) {
            long longdate = Long.parseLong(restoreDate);
            date = new Date(longdate);
        }
        userID = remoteMessage.getData().getOrDefault("userID", null);
        String infoText = remoteMessage.getData().getOrDefault("infoText", null); //type=4

        AppUtils.logError("MyFirebaseMessagingService", "userID:" + userID + " Server:" + server + " deviceName:" + deviceName + " restoreBelvoLixID:" + restoredBelvoLixID + " hostport:" + hostport + " deviceType:" + deviceType + " RestoreDate:" + date + " InfoText:" + infoText);

        // The default label shares case 0's block, so any type other than 1 to 4 is only logged.
        switch (type) {
            default:
            case 0: {
                AppUtils.logError("MyFirebaseMessagingService", "Notification type unknown");
                break;
            }
            // Restore push. The restored account's id, host and port, the device name and type,
            // and the formatted date go into a DataRecord.
            case 2: {
                AppUtils.logError("MyFirebaseMessagingService", "Restore Notification received!");
                // The pattern gives a two-digit year, month, day and 24-hour time, using the
                // device's default locale and time zone.
                final String convertedReceiveDate = new SimpleDateFormat("yy/MM/dd HH:mm").format(date);
                final DataRecord record = new DataRecord();
                record.userId = restoredBelvoLixID;
                record.host = host;
                record.port = port;
                record.deviceName = deviceName;
                record.deviceType = deviceType;
                record.date = convertedReceiveDate;

                // The record is stored as the pending restore notice and persisted with saveMisc
                // before any UI is involved. This way the notice survives even when no screen
                // shows it now.
                InternalStorage.getInstance().restoreNotice = record;
                InternalStorage.getInstance().saveMisc();

                // TaskRunnable(11, record) is posted only when both the account list and
                // MainActivity instances exist. Otherwise the notice waits in InternalStorage.
                final AccountListActivity activity = AccountListActivity.instance;
                if (activity != null) {
                    final Activity mainActivity = MainActivity.activeInstance;
                    if (mainActivity != null) {
                        mainActivity.runOnUiThread(new TaskRunnable(11, record));
                    }
                }
                break;
            }
            // Login push. The text names the account and the server when "server" is present, and
            // falls back to a generic request message when it is absent.
            case 1: {
                AppUtils.logError("MyFirebaseMessagingService", "Login notification received");
                //decide whether the server or the accounts name should be displayed.
                String messageString;
                if (server != null) {
                    messageString = this.getString(StringResources.push_noti_requests_your_auth, userID, server);
                } else {
                    //..use a default text if the server name is missing
                    messageString = this.getString(StringResources.push_noti_website_requests_your_auth);
                }

                // Only accounts stored locally under this exact userID, host and port get a UI
                // task or notification. For unknown ones the number is passed to
                // EnumNames.logWithNumber together with the built message.
                if ((ServerAccountStore.getInstance().hasAccount(userID, host, port)) != true) {
                    EnumNames.logWithNumber(new StringBuilder("Can't find user and therefore we can't show a notification. UserID:")
                            .append(userID).append(" host:").append(host).append(" port:"), port,
                            "MyFirebaseMessagingService");
                } else {
                    final AccountListActivity activity = AccountListActivity.instance;
                    // While the account list is resumed, no system notification is shown.
                    // NotifyTask carries the port, host and user, and its last argument 0 marks a
                    // login.
                    if ((activity != null) && (activity.resumed)) {
                        AppUtils.logError("MyFirebaseMessagingService", "Not showing Notification because AccountListActivity is shown and auto login should start");
                        final Activity mainActivity = MainActivity.activeInstance;
                        if (mainActivity != null) {
                            mainActivity.runOnUiThread(new NotifyTask(port, host, userID, 0));
                        }

                    } else {
                        showNotification(port, messageString, userID, host);
                    }
                }
                break;
            }
            // Info-text push. Unlike login and transaction, an unknown account is skipped without
            // a log line.
            case 4: {

                AppUtils.logError("MyFirebaseMessagingService", "InfoText Notification received!");
                if (ServerAccountStore.getInstance().hasAccount(userID, host, port)) {
                    final AccountListActivity activity = AccountListActivity.instance;
                    if ((activity != null) && (activity.resumed)) {
                        final Activity mainActivity = MainActivity.activeInstance;
                        if (mainActivity != null) {
                            // With the account list resumed, the text goes to
                            // SupportEmailRunnable(1, infoText) instead of a notification.
                            mainActivity.runOnUiThread(new SupportEmailRunnable(1, infoText));
                        }

                    } else {

                        AppUtils.logError("MyFirebaseMessagingService", "Generating a infotext notification. InfoText:" + infoText);
                        // Builds the notification inline, like showNotification, but with an
                        // "infotext" extra instead of the account extras.
                        createNotificationChannel2();
                        int iconResourceNumber = MipmapIds.notification_icon;
                        long when = System.currentTimeMillis();
                        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                        String appname = this.getString(StringResources.app_name);
                        Intent notificationIntent = new Intent(this, MainActivity.class);
                        notificationIntent.putExtra("infotext", infoText);
                        lastInfoText = infoText;
                        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK);

                        // Request code 0 with FLAG_UPDATE_CURRENT means a later notification's
                        // extras replace those of any earlier pending intent for MainActivity.
                        // FLAG_IMMUTABLE stops the intent from being changed by whoever fires it.
                        PendingIntent intent = PendingIntent.getActivity(this, 0, notificationIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                        NotificationBuilder notification = new NotificationBuilder(this, "belvolix_default");
                        notification.contentIntent = intent;
                        notification.baseNotification.icon = iconResourceNumber;
                        notification.baseNotification.tickerText = NotificationBuilder.limitLength(infoText);
                        notification.baseNotification.when = when;
                        notification.setAutoCancel(true);
                        notification.contentTitle = NotificationBuilder.limitLength(appname);
                        notification.contentText = NotificationBuilder.limitLength(infoText);
                        notification.priority = 1;
                        // Sets 120000 ms, that is 2 × 60 × 1000.
                        notification.timeoutMs = 2 * 60 * 1000;

                        // Id 0 is shared with showNotification, so each new notification of either
                        // kind replaces the one on screen.
                        notificationManager.notify(0, notification.build());

                    }
                }
                break;
            }
            // Transaction push. It follows the login flow, but the notification text is the
            // "transactionMsg" value and NotifyTask gets 1 as its last argument.
            case 3: {
                AppUtils.logError("MyFirebaseMessagingService", "transaction notification received");
                String transactionMessage = remoteMessage.getData().getOrDefault("transactionMsg", null);
                if ((ServerAccountStore.getInstance().hasAccount(userID, host, port)) != true) {
                    EnumNames.logWithNumber(new StringBuilder("Can't find user and therefore we can't show a notification. UserID:")
                            .append(userID).append(" host:").append(host).append(" port:"), port,
                            "MyFirebaseMessagingService");
                } else {
                    final AccountListActivity activity = AccountListActivity.instance;
                    if ((activity != null) && (activity.resumed)) {
                        AppUtils.logError("MyFirebaseMessagingService", "Not showing Notification because AccountListActivity is shown and auto login should start");
                        final Activity mainActivity = MainActivity.activeInstance;
                        if (mainActivity != null) {
                            mainActivity.runOnUiThread(new NotifyTask(port, host, userID, 1));
                        }

                    } else {
                        showNotification(port, transactionMessage, userID, host);
                    }
                }
                break;
            }
        }
    }

    /**
     * Notification channels exist only from Android O (API 26), so older versions skip this step.
     * It runs before every notification. Registering a channel whose id already exists does not
     * create a second channel.
     */
    public final void createNotificationChannel2() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppUtils.logError("MyFirebaseMessagingService", "createNotificationChannel:belvolix_default");
            NotificationChannel channel = NotificationHelper.createDefaultChannel();
            NotificationHelper.setLoginDescription(channel);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Posts the login or transaction notification that opens MainActivity. The account is passed
     * as the "UserID", "serverhost" and "serverport" extras and is also stored in the static last*
     * fields.
     */
    public final void showNotification(int port, String messageString, String userID, String host) {

        AppUtils.logError("MyFirebaseMessagingService", "Generating a notification. UserID:" + userID + " host:" + host + " port:" + port);
        createNotificationChannel2();
        int iconResourceNumber = MipmapIds.notification_icon;
        long when = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        String appname = this.getString(StringResources.app_name);
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.putExtra("UserID", userID);
        notificationIntent.putExtra("serverhost", host);
        notificationIntent.putExtra("serverport", port);
        lastUserId = userID;
        lastHost = host;
        lastPort = port;

        // NEW_TASK is required to start an activity from a service context. CLEAR_TOP with
        // SINGLE_TOP reuses a MainActivity that is already at the top, which then receives this
        // intent instead of a new instance being created.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent intent = PendingIntent.getActivity(this, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationBuilder notification = new NotificationBuilder(this, "belvolix_default");
        notification.contentIntent = intent;
        notification.baseNotification.icon = iconResourceNumber;
        notification.baseNotification.tickerText = NotificationBuilder.limitLength(messageString);
        notification.baseNotification.when = when;
        notification.setAutoCancel(true);
        notification.contentTitle = NotificationBuilder.limitLength(appname);
        notification.contentText = NotificationBuilder.limitLength(messageString);
        notification.priority = 1;
        notification.timeoutMs = 2 * 60 * 1000;

        // Id 0 replaces any earlier notification from this service.
        notificationManager.notify(0, notification.build());

    }
}

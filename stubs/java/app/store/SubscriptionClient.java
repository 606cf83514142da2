// Stand-in for Firebase Cloud Messaging TopicsSubscriber (outside library, not served here).
package app.store;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.concurrent.ScheduledThreadPoolExecutor;

import ui.SessionCellHolder;

/**
 * Stand-in for Firebase Cloud Messaging's TopicsSubscriber: holds what RegistrationTask gives it.
 */
public final class SubscriptionClient {

    public final FirebaseMessaging messaging;
    public final RestoreFlow metadata;
    public final AppIdStore store;
    public final SessionCellHolder rpc;
    public final Context context;
    public final ScheduledThreadPoolExecutor executor;

    public SubscriptionClient(FirebaseMessaging messaging, RestoreFlow metadata, AppIdStore store,
                              SessionCellHolder rpc, Context context, ScheduledThreadPoolExecutor executor) {
        this.messaging = messaging;
        this.metadata = metadata;
        this.store = store;
        this.rpc = rpc;
        this.context = context;
        this.executor = executor;
    }
}

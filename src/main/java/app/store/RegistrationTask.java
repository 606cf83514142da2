/*
 * When run as a Callable, builds a new SubscriptionClient on every call from the captured context,
 * executor, messaging instance, RestoreFlow and SessionCellHolder. The AppIdStore it passes in is
 * shared through a static WeakReference. One store is reused while anything holds it strongly, and
 * a fresh one is built after it has been collected.
 */
package app.store;

import ui.SessionCellHolder;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public final class RegistrationTask implements Callable {
    public final Context context;
    public final ScheduledThreadPoolExecutor executor;
    public final FirebaseMessaging messaging;
    public final RestoreFlow taskDeps;
    public final SessionCellHolder scheduler;

    public RegistrationTask(Context context, ScheduledThreadPoolExecutor executor,
                     FirebaseMessaging messaging, RestoreFlow taskDeps,
                     SessionCellHolder scheduler) {
        this.context = context;
        this.executor = executor;
        this.messaging = messaging;
        this.taskDeps = taskDeps;
        this.scheduler = scheduler;
    }

    @Override
    public final Object call() {
        Context c = this.context;
        ScheduledThreadPoolExecutor e = this.executor;
        FirebaseMessaging m = this.messaging;
        AppIdStore store;
        // Reuse the shared store while it is still referenced, otherwise create it.
        synchronized (AppIdStore.class) {
            Reference ref = AppIdStore.instanceRef;
            if (ref != null) {
                store = (AppIdStore) ref.get();
            } else {
                store = null;
            }
            if (store == null) {
                // Mode 0 is Context.MODE_PRIVATE, and the file name decides which preferences the
                // queue reads.
                SharedPreferences sharedPreferences = c.getSharedPreferences("com.google.android.gms.appid", 0);
                store = new AppIdStore(sharedPreferences, e);
                // initStore runs before the reference is published, all under the class lock, so
                // no other caller can obtain a store whose queue is still null.
                store.initStore();
                AppIdStore.instanceRef = new WeakReference<>(store);
            }
        }
        return new SubscriptionClient(m, this.taskDeps, store, this.scheduler, this.context, this.executor);
    }
}

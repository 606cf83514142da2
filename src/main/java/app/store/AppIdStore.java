/*
 * initStore must run before the other methods, since it creates the queue they use. readToken then
 * parses the head entry into a QueuedOperation without removing it, and writeToken removes a given
 * entry by its serialized text. Each method synchronizes on the instance.
 */
package app.store;

import android.content.SharedPreferences;
import android.text.TextUtils;

import queue.PreferencesQueue;

import java.lang.ref.WeakReference;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * Reads and removes "!"-separated entries kept in a shared preferences backed queue.
 */
public final class AppIdStore {

    public final ScheduledThreadPoolExecutor executor;
    public final SharedPreferences prefs;
    public PreferencesQueue store;
    public static WeakReference instanceRef;

    public AppIdStore(SharedPreferences prefs, ScheduledThreadPoolExecutor executor) {
        this.executor = executor;
        this.prefs = prefs;
    }

    public final synchronized void writeToken(QueuedOperation token) {
        store.remove(token.serializedValue);
    }

    public final synchronized QueuedOperation readToken() {
        String storeToken = store.peek();
        if (TextUtils.isEmpty(storeToken)) {
            return null;
        } else {
            // The -1 limit keeps trailing empty parts, so "a!" gives two parts with an empty
            // second, while "a!b!c" or text without "!" gives null.
            String[] parts = storeToken.split("!", -1);
            if (parts.length != 2) {
                return null;
            } else {
                return new QueuedOperation(parts[0], parts[1]);
            }
        }
    }

    public final synchronized void initStore() {
        store = PreferencesQueue.create(prefs, executor);
    }

}

// Stand-in for Firebase Cloud Messaging SharedPreferencesQueue (outside library, not served here).
package queue;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * Stand-in for Firebase Cloud Messaging's SharedPreferencesQueue: a queue of strings kept in
 * shared preferences, saved on the given executor after each change.
 */
public final class PreferencesQueue {

    public static final String KEY = "queue";
    public static final String SEPARATOR = ",";

    public final SharedPreferences prefs;
    public final Executor executor;
    public final ArrayDeque<String> items = new ArrayDeque<>();

    public PreferencesQueue(SharedPreferences prefs, Executor executor) {
        this.prefs = prefs;
        this.executor = executor;
    }

    /**
     * The preference key and separator are fixed here as "queue" and ",", whereas Firebase's
     * SharedPreferencesQueue takes the queue name and separator as arguments when it is created.
     */
    public static PreferencesQueue create(SharedPreferences prefs, ScheduledThreadPoolExecutor executor) {
        PreferencesQueue queue = new PreferencesQueue(prefs, executor);
        String stored = prefs.getString(KEY, "");
        if (!TextUtils.isEmpty(stored)) {
            for (String item : stored.split(SEPARATOR, -1)) {
                if (!TextUtils.isEmpty(item)) {
                    queue.items.add(item);
                }
            }
        }
        return queue;
    }

    public String peek() {
        synchronized (items) {
            return items.peek();
        }
    }

    public boolean remove(String item) {
        boolean removed;
        synchronized (items) {
            removed = items.remove(item);
        }
        if (removed) {
            final String serialized;
            synchronized (items) {
                serialized = TextUtils.join(SEPARATOR, items);
            }
            executor.execute(() -> prefs.edit().putString(KEY, serialized).commit());
        }
        return removed;
    }
}

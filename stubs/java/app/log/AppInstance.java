// Stand-in for Firebase FirebaseApp (outside library, not served here).
package app.log;

import android.content.Context;

import components.DependencyContainer;

/**
 * Stand-in for Firebase's FirebaseApp. No default app is initialized here (there are no Firebase
 * options), so getInstance() throws IllegalStateException, which its callers catch.
 */
public final class AppInstance {

    private static AppInstance instance;

    public Context applicationContext;
    public AppOptions options;
    public DependencyContainer components;

    public static AppInstance getInstance() {
        AppInstance app = instance;
        if (app == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process.");
        }
        return app;
    }

    /**
     * Nothing to check: a stand-in app is never deleted.
     */
    public void ensureValid() {
    }
}

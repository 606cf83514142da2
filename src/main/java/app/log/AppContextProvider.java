package app.log;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context from the start of the process, so AppUtils.getAppContext has a
 * context even while none of its activities exists (for example when a push message arrives).
 */
public final class AppContextProvider {
    public static Context context;

    private AppContextProvider() {
    }

    public static void init(Application application) {
        context = application.getApplicationContext();
    }
}

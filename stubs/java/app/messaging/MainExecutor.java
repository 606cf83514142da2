// Stand-in for Play services main-thread executor (outside library, not served here).
package app.messaging;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Stand-in for the Play services main-thread executor: runs each runnable on the main looper.
 */
public final class MainExecutor implements Executor {

    public static final MainExecutor instance = new MainExecutor();

    @Override
    public void execute(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

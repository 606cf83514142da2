// Stand-in for Firebase UiExecutor (outside library, not served here).
package executors;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Stand-in for Firebase's UiExecutor: runs each runnable on the main looper.
 */
public enum UiExecutor implements Executor {
    INSTANCE;

    @Override
    public void execute(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

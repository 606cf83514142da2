// Stand-in for Play services Tasks immediate executor (outside library, not served here).
package app.tasks;

import java.util.concurrent.Executor;

/**
 * Stand-in for the Play services Tasks immediate executor (named c1.o_2 in the first commit): runs
 * each runnable at once on the calling thread.
 */
public final class TaskExecutor implements Executor {

    @Override
    public void execute(Runnable runnable) {
        runnable.run();
    }
}

// Stand-in for Play services Tasks TaskCompletionSource (outside library, not served here).
package app.tasks;

/**
 * Stand-in for the Play services Tasks TaskCompletionSource (also named tasks.TaskCompletionSource
 * in the first commit): the producer side of one task.
 */
public final class TaskCompletionSource {

    public final TaskResult task = new TaskResult();

    public TaskCompletionSource() {
    }

    /**
     * Fails the task unless it has already completed; returns whether it did.
     */
    public boolean trySetException(Exception e) {
        synchronized (task) {
            if (task.complete) {
                return false;
            }
            task.complete = true;
            task.exception = e;
        }
        task.listeners.flush(task);
        return true;
    }
}

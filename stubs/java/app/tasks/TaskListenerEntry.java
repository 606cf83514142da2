// Stand-in for Play services Tasks listener entries (outside library, not served here).
package app.tasks;

import app.ui.handlers.HandlerHolder;
import app.ui.handlers.TaskRunnable;

import c1.f_2;

import java.util.concurrent.Executor;

/**
 * Stand-in for the Play services Tasks listener entries (c1.l_2 and tasks.TaskCompletionListener in
 * the first commit): one listener with the executor it runs on. The deliveries themselves are the
 * app's HandlerHolder kinds 6 (complete), 7 (failure), 8 (success) and TaskRunnable kind 10
 * (canceled), which call the listener under lock.
 */
public final class TaskListenerEntry implements f_2, TaskFailureListener, TaskCancelListener {

    public static final int COMPLETE = 0;
    public static final int SUCCESS = 1;
    public static final int FAILURE = 2;
    public static final int CANCELED = 3;

    public final Executor executor;
    public final Object lock = new Object();
    public Object listener;
    public final int role;

    public TaskListenerEntry(Executor executor, TaskListenerRegistry listener) {
        this(executor, listener, COMPLETE);
    }

    public TaskListenerEntry(Executor executor, f_2 listener) {
        this(executor, listener, SUCCESS);
    }

    public TaskListenerEntry(Executor executor, TaskFailureListener listener) {
        this(executor, listener, FAILURE);
    }

    public TaskListenerEntry(Executor executor, TaskCancelListener listener) {
        this(executor, listener, CANCELED);
    }

    private TaskListenerEntry(Executor executor, Object listener, int role) {
        this.executor = executor;
        this.listener = listener;
        this.role = role;
    }

    /**
     * Runs the delivery that fits this entry's role and the task's outcome; an entry whose outcome
     * did not happen is dropped.
     */
    public void onComplete(TaskResult task) {
        switch (role) {
            case COMPLETE:
                executor.execute(new HandlerHolder(this, task, 6));
                return;
            case SUCCESS:
                if (task.isSuccessful()) {
                    executor.execute(new HandlerHolder(this, task, 8));
                }
                return;
            case FAILURE:
                if (!task.isSuccessful() && !task.canceled) {
                    executor.execute(new HandlerHolder(this, task, 7));
                }
                return;
            default:
                if (task.canceled) {
                    executor.execute(new TaskRunnable(10, this));
                }
        }
    }

    // Used as a listener itself, the entry passes each outcome on to the listener it holds.

    @Override
    public void e(Object value) {
        if (listener instanceof f_2) {
            ((f_2) listener).e(value);
        }
    }

    @Override
    public void onFailure(Exception e) {
        if (listener instanceof TaskFailureListener) {
            ((TaskFailureListener) listener).onFailure(e);
        }
    }

    @Override
    public void onCancel() {
        if (listener instanceof TaskCancelListener) {
            ((TaskCancelListener) listener).onCancel();
        }
    }
}

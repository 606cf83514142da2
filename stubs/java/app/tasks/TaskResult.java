// Stand-in for Play services Tasks Task (outside library, not served here).
package app.tasks;

import app.messaging.MainExecutor;

import c1.f_2;
import c1.g;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

/**
 * Stand-in for the Play services Tasks Task (com.google.android.gms.tasks.Task and its
 * implementation). The same class appears in the first commit as c1.q_2 and tasks.TaskResult.
 * A task completes once, with a result, an exception or as canceled; listeners added before or
 * after that are called once through their executor.
 */
public final class TaskResult {

    public final TaskListenerQueue listeners = new TaskListenerQueue();
    public boolean canceled;
    boolean complete;
    Object result;
    Exception exception;

    public TaskResult() {
    }

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized boolean isSuccessful() {
        return complete && !canceled && exception == null;
    }

    /**
     * Throws CancellationException for a canceled task and g (RuntimeExecutionException) wrapping
     * the exception of a failed one.
     */
    public synchronized Object getResult() {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (canceled) {
            throw new CancellationException("Task is already canceled.");
        }
        if (exception != null) {
            throw new g(exception);
        }
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    public void setResult(Object value) {
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            result = value;
        }
        listeners.flush(this);
    }

    public void setException(Exception e) {
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            exception = e;
        }
        listeners.flush(this);
    }

    public void setCanceled() {
        synchronized (this) {
            if (complete) {
                return;
            }
            complete = true;
            canceled = true;
        }
        listeners.flush(this);
    }

    /**
     * Delivers to the listeners queued so far if the task has already completed.
     */
    public void flushIfComplete() {
        synchronized (this) {
            if (!complete) {
                return;
            }
        }
        listeners.flush(this);
    }

    public TaskResult addOnSuccessListener(Executor executor, f_2 listener) {
        listeners.add(new TaskListenerEntry(executor, listener));
        flushIfComplete();
        return this;
    }

    /**
     * The listener is called on the main thread.
     */
    public TaskResult addOnCompleteListener(TaskListenerRegistry listener) {
        return addOnCompleteListener(MainExecutor.instance, listener);
    }

    public TaskResult addOnCompleteListener(Executor executor, TaskListenerRegistry listener) {
        listeners.add(new TaskListenerEntry(executor, listener));
        flushIfComplete();
        return this;
    }
}

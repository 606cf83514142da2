// Stand-in for Play services Tasks listener queue (outside library, not served here).
package app.tasks;

import java.util.ArrayDeque;

/**
 * Stand-in for the Play services Tasks listener queue (c1.n_2 in the first commit): holds the
 * listener entries of one task until it completes, then hands each entry the task once.
 */
public final class TaskListenerQueue {

    public final ArrayDeque<TaskListenerEntry> entries = new ArrayDeque<>();

    public void add(TaskListenerEntry entry) {
        synchronized (entries) {
            entries.add(entry);
        }
    }

    public void flush(TaskResult task) {
        while (true) {
            TaskListenerEntry entry;
            synchronized (entries) {
                entry = entries.poll();
            }
            if (entry == null) {
                return;
            }
            entry.onComplete(task);
        }
    }
}

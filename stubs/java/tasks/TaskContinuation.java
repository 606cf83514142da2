// Stand-in for Play services Tasks Continuation (outside library, not served here).
package tasks;

import app.tasks.TaskResult;

/**
 * Stand-in for the Play services Tasks Continuation (c1.k.c in the first commit): turns a finished
 * task into a value.
 */
public interface TaskContinuation {

    Object getCode(TaskResult task);
}

// Stand-in for Play services Tasks SuccessContinuation (outside library, not served here).
package c1;

import app.tasks.TaskResult;

/**
 * Stand-in for the Play services Tasks SuccessContinuation, under the obfuscated name the first
 * commit uses: maps a successful result to the next task.
 */
public interface h_2 {

    TaskResult b(Object result);
}

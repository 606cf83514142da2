// Stand-in for Play services Tasks OnCompleteListener (outside library, not served here).
package app.tasks;

/**
 * Stand-in for the Play services Tasks OnCompleteListener (also named c1.d_2 in the first commit):
 * called once with the task when it completes, whatever the outcome.
 */
public interface TaskListenerRegistry {

    void onTokenResult(TaskResult task);
}

// Stand-in for Play services Tasks TaskExecutors (outside library, not served here).
package app.tasks;

/**
 * Stand-in for the Play services Tasks TaskExecutors holder (c1.j_2 in the first commit).
 */
public final class TaskExecutors {

    public static final TaskExecutor immediate = new TaskExecutor();
}

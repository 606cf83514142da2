// Stand-in for Play services Tasks OnCanceledListener (outside library, not served here).
package app.tasks;

/**
 * Stand-in for the Play services Tasks OnCanceledListener (also named c1.EnumNames and
 * tasks.TaskCancelListener in the first commit).
 */
public interface TaskCancelListener {

    void onCancel();
}

// Stand-in for Play services Tasks OnFailureListener (outside library, not served here).
package app.tasks;

/**
 * Stand-in for the Play services Tasks OnFailureListener (also named c1.e_2 in the first commit).
 */
public interface TaskFailureListener {

    void onFailure(Exception e);
}

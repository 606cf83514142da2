// Stand-in for Play services Tasks continueWith completion (outside library, not served here).
package c1;

import app.tasks.TaskCancelListener;
import app.tasks.TaskFailureListener;
import app.tasks.TaskResult;

import tasks.TaskContinuation;

/**
 * Stand-in for the Play services Tasks continueWith/continueWithTask completion, under the
 * obfuscated name the first commit uses. HandlerHolder kinds 4 and 5 run continuation c on the
 * finished task and complete d; as a listener it passes the outcome of a chained task on to d.
 */
public final class k implements f_2, TaskFailureListener, TaskCancelListener {

    public final TaskContinuation c;
    public final TaskResult d;

    public k(TaskContinuation c, TaskResult d) {
        this.c = c;
        this.d = d;
    }

    @Override
    public void e(Object result) {
        d.setResult(result);
    }

    @Override
    public void onFailure(Exception e) {
        d.setException(e);
    }

    @Override
    public void onCancel() {
        d.setCanceled();
    }
}

// Stand-in for Play services Tasks await listener (outside library, not served here).
package app.taskwait;

import app.tasks.TaskCancelListener;
import app.tasks.TaskFailureListener;
import app.tasks.TaskListenerRegistry;
import app.tasks.TaskResult;

import c1.f_2;

import java.util.concurrent.CountDownLatch;

/**
 * Stand-in for the Play services Tasks await listener (also named app.messaging.TaskCompletionListener
 * in the first commit): counts its latch down when the task it listens to finishes, whatever the
 * outcome.
 */
public final class TaskCompletionListener implements f_2, TaskFailureListener, TaskCancelListener, TaskListenerRegistry {

    public final CountDownLatch latch;

    public TaskCompletionListener() {
        this(new CountDownLatch(1));
    }

    public TaskCompletionListener(CountDownLatch latch) {
        this.latch = latch;
    }

    @Override
    public void e(Object value) {
        latch.countDown();
    }

    @Override
    public void onFailure(Exception e) {
        latch.countDown();
    }

    @Override
    public void onCancel() {
        latch.countDown();
    }

    @Override
    public void onTokenResult(TaskResult task) {
        latch.countDown();
    }
}

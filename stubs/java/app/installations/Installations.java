// Stand-in for Firebase Installations (outside library, not served here).
package app.installations;

import app.tasks.TaskResult;

import java.io.IOException;

/**
 * Stand-in for Firebase Installations. No installation ID can be fetched here, so getId() fails
 * with IOException("SERVICE_NOT_AVAILABLE").
 */
public final class Installations implements InstallationsApi {

    public static final Object lock = new Object();

    public TaskResult getId() {
        TaskResult task = new TaskResult();
        task.setException(new IOException("SERVICE_NOT_AVAILABLE"));
        return task;
    }
}

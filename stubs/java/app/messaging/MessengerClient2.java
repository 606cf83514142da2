// Stand-in for Play services cloud messaging MessengerIpcClient (outside library, not served here).
package app.messaging;

import android.content.Context;

import app.tasks.TaskResult;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Stand-in for Play services cloud messaging's MessengerIpcClient, which sends requests to the
 * Play services process. There is no such process here, so every request fails with
 * IOException("SERVICE_NOT_AVAILABLE").
 */
public final class MessengerClient2 {

    private static MessengerClient2 instance;

    public final Context context;
    public final Executor executor = Executors.newSingleThreadScheduledExecutor();
    public int nextMessageId;

    public MessengerClient2(Context context) {
        this.context = context;
    }

    public static synchronized MessengerClient2 getInstance(Context context) {
        if (instance == null) {
            instance = new MessengerClient2(context.getApplicationContext());
        }
        return instance;
    }

    public TaskResult send(MessengerRequest request) {
        request.result.trySetException(new IOException("SERVICE_NOT_AVAILABLE"));
        return request.result.task;
    }
}

// Stand-in for Play services cloud messaging MessengerIpcClient request (outside library, not served here).
package app.messaging;

import android.os.Bundle;

import app.tasks.TaskCompletionSource;

import c0.o_2;

/**
 * Stand-in for Play services cloud messaging's MessengerIpcClient request (also named c0.n_2 in the
 * first commit): id, message kind, data and flags, with the task its answer completes.
 */
public final class MessengerRequest {

    public final int id;
    public final int what;
    public final Bundle data;
    public final int flags;
    public final TaskCompletionSource result = new TaskCompletionSource();

    public MessengerRequest(int id, int what, Bundle data, int flags) {
        this.id = id;
        this.what = what;
        this.data = data;
        this.flags = flags;
    }

    public void fail(o_2 error) {
        result.trySetException(error);
    }
}

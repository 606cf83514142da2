// Stand-in for Firebase SequentialExecutor (outside library, not served here).
package h1;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.logging.Logger;

/**
 * Stand-in for Firebase's SequentialExecutor state, under the obfuscated name the first commit
 * uses; the app's HandlerHolder kind 12 is its worker. b is the task queue and the lock, c the
 * state (1 idle, 2 queuing, 3 queued, 4 running), d the number of worker runs.
 */
public final class k {

    public static final Logger f = Logger.getLogger(k.class.getName());

    public final Queue<Runnable> b = new ArrayDeque<>();
    public int c = 1;
    public long d;
}

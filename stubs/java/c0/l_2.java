// Stand-in for Play services cloud messaging MessengerIpcClient connection (outside library, not served here).
package c0;

import android.util.SparseArray;

import app.messaging.MessengerClient2;
import app.messaging.MessengerRequest;

/**
 * Stand-in for a Play services cloud messaging MessengerIpcClient connection, under the obfuscated
 * name the first commit uses. a is the state (0 idle, 1 connecting, 2 connected, 3 unbinding,
 * 4 unbound), c the messenger once connected, e the pending requests by id, f the client.
 */
public final class l_2 {

    public int a;
    public m_2 c;
    public final SparseArray e = new SparseArray();
    public final MessengerClient2 f;

    public l_2(MessengerClient2 client) {
        this.f = client;
    }

    /**
     * Fails every pending request with the reason and drops the connection.
     */
    public synchronized void a(String reason) {
        o_2 error = new o_2(reason, null);
        for (int i = 0; i < e.size(); i++) {
            ((MessengerRequest) e.valueAt(i)).fail(error);
        }
        e.clear();
        c = null;
        a = 4;
    }

    /**
     * Drops a connected connection once no request is pending.
     */
    public synchronized void c() {
        if (a == 2 && e.size() == 0) {
            c = null;
            a = 3;
        }
    }
}

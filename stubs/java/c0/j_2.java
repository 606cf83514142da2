// Stand-in for Play services cloud messaging connection task (outside library, not served here).
package c0;

/**
 * Stand-in for the Play services cloud messaging connection task, under the obfuscated name the
 * first commit uses: kind 0 runs after the connection is made and lets an idle connection go.
 */
public final class j_2 implements Runnable {

    public final l_2 client;
    public final int kind;

    public j_2(l_2 client, int kind) {
        this.client = client;
        this.kind = kind;
    }

    @Override
    public void run() {
        client.c();
    }
}

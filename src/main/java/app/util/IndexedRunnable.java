/*
 * Captures a handler and an index so that a later run() calls handle with that index.
 */
package app.util;

public final class IndexedRunnable implements Runnable {
    public final IndexHandler target;
    public final int index;

    public IndexedRunnable(IndexHandler target, int index) {
        this.target = target;
        this.index = index;
    }

    @Override
    public final void run() {
        target.handle(index);
    }
}

// Stand-in for Play services stats WakeLock (outside library, not served here).
package wakelock;

/**
 * Stand-in for Play services stats' WakeLock wrapper: a reference-counted lock, held while the
 * count is above zero.
 */
public final class WakeLockHolder {

    public final Object lock = new Object();
    public final String tag;
    public int referenceCount;

    public WakeLockHolder(String tag) {
        this.tag = tag;
    }

    public boolean isHeld() {
        synchronized (lock) {
            return referenceCount > 0;
        }
    }

    public void resetReferences() {
        synchronized (lock) {
            referenceCount = 0;
        }
    }

    public void releaseLock() {
        synchronized (lock) {
            if (referenceCount > 0) {
                referenceCount--;
            }
        }
    }
}

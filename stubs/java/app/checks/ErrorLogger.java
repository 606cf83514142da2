// Stand-in for Play services Preconditions/Objects (outside library, not served here).
package app.checks;

import android.os.Looper;

/**
 * Stand-in for Play services' Preconditions and Objects helpers (also named helpers.ErrorLogger,
 * h0.ErrorLogger and h0.j_2 in the first commit).
 */
public final class ErrorLogger {

    public static boolean areEqual(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    public static Object checkNotNull(Object reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }

    public static Object checkNotNull(Object reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }

    /**
     * Refuses the thread that runs Play services' API callbacks.
     */
    public static void checkNotHandlerThread() {
        Looper looper = Looper.myLooper();
        if (looper != null && "GoogleApiHandler".equals(looper.getThread().getName())) {
            throw new IllegalStateException("Must not be called on GoogleApiHandler thread.");
        }
    }
}

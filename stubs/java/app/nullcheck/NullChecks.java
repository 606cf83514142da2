// Stand-in for Kotlin Intrinsics (outside library, not served here).
package app.nullcheck;

/**
 * Stand-in for Kotlin's Intrinsics null checks.
 */
public final class NullChecks {

    /**
     * Throws when a value Kotlin declared non-null is null; the message names the expression.
     */
    public static void checkNotNullValue(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }
}

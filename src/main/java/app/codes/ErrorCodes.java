package app.codes;

/**
 * Ordinals of enums kept as ints (value = ordinal + 1, 0 = null): result codes, tasks, key
 * encryption formats, identity, server and connection states. The callers use the names below
 * for the same step; each result is a switch selector or is compared with a case value.
 */
public final class ErrorCodes {

    private ErrorCodes() {
    }

    public static int classify(int v) {
        return v - 1;
    }

    public static int toErrorCode(int v) {
        return v - 1;
    }

    public static int categoryOf(int v) {
        return v - 1;
    }

    public static int getErrorCategory(int v) {
        return v - 1;
    }

    public static int getCode(int v) {
        return v - 1;
    }

    public static int normalize(int v) {
        return v - 1;
    }

    /** Whether two enum values are the same constant. */
    public static boolean matches(int a, int b) {
        return a == b;
    }
}

package enums;

/**
 * Helpers for enums kept as ints (value = ordinal + 1, 0 = null).
 */
public final class EnumOrdinals {

    private EnumOrdinals() {
    }

    /** Ordinal of enum value v. */
    public static int ordinal(int v) {
        return v - 1;
    }

    /** Whether two enum values are the same constant. */
    public static boolean isEqual(int a, int b) {
        return a == b;
    }
}

package enums;

/**
 * Values and wire codes of enums kept as ints (value = ordinal + 1, 0 = null). The wire code of
 * a constant is its ordinal.
 */
public final class EnumCodes {

    private EnumCodes() {
    }

    /** All values of an enum with count constants, in declaration order: 1 to count. */
    public static int[] values(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }

    /** Wire code of enum value v. */
    public static int codeOf(int v) {
        return v - 1;
    }
}

/*
 * Immutable holder of two strings, unchecked for null; instances compare by identity.
 */
package eventstore;

@SuppressWarnings({"CloneableClassWithoutClone", "CloneableClassWithoutClone"})
public final class StringPair {
    public final String first;
    public final String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}

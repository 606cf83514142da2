/*
 * Immutable holder of one int; equality stays identity-based, not by value.
 */
package eventstore;

@SuppressWarnings({"CloneableClassWithoutClone", "CloneableClassWithoutClone"})
public final class SequenceNumber {
    public final int value;

    public SequenceNumber(int value) {
        this.value = value;
    }
}

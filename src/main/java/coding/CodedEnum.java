package coding;

/**
 * An enum whose constants carry a fixed number (used on the wire instead of the ordinal).
 */
public interface CodedEnum {
    int getNumber();
}

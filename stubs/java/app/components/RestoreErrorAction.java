// Stand-in for Firebase components Qualified (outside library, not served here).
package app.components;

/**
 * Stand-in for Firebase's Qualified (as used by the component graph): the key of one provided or
 * required interface, equal for the same class.
 */
public final class RestoreErrorAction {

    public final Class type;

    public RestoreErrorAction(Class type) {
        this.type = type;
    }

    public static RestoreErrorAction of(Class type) {
        return new RestoreErrorAction(type);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RestoreErrorAction && ((RestoreErrorAction) o).type.equals(type);
    }

    @Override
    public int hashCode() {
        return type.hashCode();
    }

    @Override
    public String toString() {
        return type.getName();
    }
}

// Stand-in for Firebase components Qualified (outside library, not served here).
package components;

/**
 * Stand-in for Firebase's Qualified: the key of a component interface, equal for the same class.
 */
public final class DependencyKey {

    public final Class type;

    public DependencyKey(Class type) {
        this.type = type;
    }

    public static DependencyKey of(Class type) {
        return new DependencyKey(type);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DependencyKey && ((DependencyKey) o).type.equals(type);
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

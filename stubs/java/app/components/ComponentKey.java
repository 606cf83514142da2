// Stand-in for Firebase components graph key (outside library, not served here).
package app.components;

/**
 * Stand-in for the key of Firebase's component graph: an interface, and whether it is provided as
 * a set.
 */
public final class ComponentKey {

    public final RestoreErrorAction anInterface;
    public final boolean set;

    public ComponentKey(RestoreErrorAction anInterface, boolean set) {
        this.anInterface = anInterface;
        this.set = set;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ComponentKey)) {
            return false;
        }
        ComponentKey other = (ComponentKey) o;
        return other.anInterface.equals(anInterface) && other.set == set;
    }

    @Override
    public int hashCode() {
        return ((anInterface.hashCode() ^ 1000003) * 1000003) ^ Boolean.valueOf(set).hashCode();
    }
}

// Stand-in for Firebase components Component (outside library, not served here).
package app.components;

import java.util.Set;

/**
 * Stand-in for Firebase's Component: what a component provides and needs, its instantiation and
 * type (0 for a single value, 1 for a set element), the factory that builds it and the events it
 * publishes.
 */
public final class ComponentDefinition {

    public final String name;
    public final Set providedInterfaces;
    public final Set dependencies;
    public final int instantiation;
    public final int type;
    public final Object factory;
    public final Set publishedEvents;

    public ComponentDefinition(String name, Set providedInterfaces, Set dependencies, int instantiation,
                               int type, Object factory, Set publishedEvents) {
        this.name = name;
        this.providedInterfaces = providedInterfaces;
        this.dependencies = dependencies;
        this.instantiation = instantiation;
        this.type = type;
        this.factory = factory;
        this.publishedEvents = publishedEvents;
    }

    @Override
    public String toString() {
        return "Component<" + providedInterfaces + ">{" + instantiation + ", type=" + type + ", deps="
                + dependencies + "}";
    }
}

// Stand-in for Firebase components graph node (outside library, not served here).
package app.components;

import java.util.HashSet;

/**
 * Stand-in for a node of Firebase's component graph: a component with the nodes it depends on and
 * the nodes that depend on it.
 */
public final class ComponentNode {

    public final ComponentDefinition component;
    public final HashSet dependencies = new HashSet();
    public final HashSet dependents = new HashSet();

    public ComponentNode(ComponentDefinition component) {
        this.component = component;
    }
}

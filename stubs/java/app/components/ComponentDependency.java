// Stand-in for Firebase components Dependency (outside library, not served here).
package app.components;

/**
 * Stand-in for Firebase's Dependency: the interface a component needs, with type 1 (required) or
 * 2 (set) and injection 0 (direct).
 */
public final class ComponentDependency {

    public final RestoreErrorAction anInterface;
    public final int type;
    public final int injection;

    public ComponentDependency(RestoreErrorAction anInterface, int type, int injection) {
        this.anInterface = anInterface;
        this.type = type;
        this.injection = injection;
    }

    public static ComponentDependency required(Class type) {
        return new ComponentDependency(RestoreErrorAction.of(type), 1, 0);
    }
}

// Stand-in for Firebase components CircularDependencyException (outside library, not served here).
package app.components;

import components.DependencyException;

/**
 * Stand-in for Firebase's CircularDependencyException: the component graph has a cycle.
 */
public final class CircularDependencyException extends DependencyException {

    public CircularDependencyException(String message) {
        super(message);
    }
}

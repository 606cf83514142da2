// Stand-in for Firebase components DependencyException (outside library, not served here).
package components;

/**
 * Stand-in for Firebase's DependencyException: a component asked for something it may not have.
 */
public class DependencyException extends RuntimeException {

    public DependencyException(String message) {
        super(message);
    }
}

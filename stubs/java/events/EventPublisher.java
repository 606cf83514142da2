// Stand-in for Firebase events Publisher (outside library, not served here).
package events;

/**
 * Stand-in for Firebase's events Publisher; the first commit uses it as a type only.
 */
public interface EventPublisher {
}

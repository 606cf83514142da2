// Stand-in for Firebase components restricted Publisher (outside library, not served here).
package components;

import events.EventPublisher;

/**
 * Stand-in for Firebase's RestrictedComponentContainer publisher: the publisher a component gets
 * instead of the container's own one.
 */
public final class RestrictedEventPublisher implements EventPublisher {

    public RestrictedEventPublisher() {
    }
}

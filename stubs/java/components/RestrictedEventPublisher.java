// Stand-in for Firebase components restricted Publisher (outside library, not served here).
package components;

import events.EventPublisher;

/**
 * Stand-in for Firebase's RestrictedComponentContainer publisher: the publisher a component gets
 * instead of the container's own one, which it wraps.
 */
public final class RestrictedEventPublisher implements EventPublisher {
    public final EventPublisher delegate;

    public RestrictedEventPublisher(EventPublisher delegate) {
        this.delegate = delegate;
    }
}

// Stand-in for datatransport EventInternal (outside library, not served here).
package transport;

/**
 * Stand-in for datatransport's EventInternal; the first commit uses it as a type only.
 */
public final class EventPayload {
}

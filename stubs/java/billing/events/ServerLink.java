// Stand-in for datatransport Priority (outside library, not served here).
package billing.events;

/**
 * Stand-in for datatransport's Priority; the first commit uses only DEFAULT.
 */
public enum ServerLink {
    DEFAULT
}

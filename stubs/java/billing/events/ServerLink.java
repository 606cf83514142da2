package billing.events;

/**
 * Stand-in for datatransport's Priority; the first commit uses only DEFAULT.
 */
public enum ServerLink {
    DEFAULT
}

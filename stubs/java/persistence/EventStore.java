package persistence;

/**
 * Stand-in for datatransport's EventStore; the first commit uses it as a type only.
 */
public interface EventStore {
}

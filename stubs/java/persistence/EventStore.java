// Stand-in for datatransport EventStore (outside library, not served here).
package persistence;

/**
 * Stand-in for datatransport's EventStore; the first commit uses it as a type only.
 */
public interface EventStore {
}

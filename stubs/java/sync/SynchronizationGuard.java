// Stand-in for datatransport SynchronizationGuard (outside library, not served here).
package sync;

/**
 * Stand-in for datatransport's SynchronizationGuard; the first commit uses it as a type only.
 */
public interface SynchronizationGuard {
}

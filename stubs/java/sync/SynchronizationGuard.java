package sync;

/**
 * Stand-in for datatransport's SynchronizationGuard; the first commit uses it as a type only.
 */
public interface SynchronizationGuard {
}

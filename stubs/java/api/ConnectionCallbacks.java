package api;

/**
 * Stand-in for Play services' ConnectionCallbacks; the first commit uses it as a type only.
 */
public interface ConnectionCallbacks {
}

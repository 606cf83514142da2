// Stand-in for Play services OnConnectionFailedListener (outside library, not served here).
package api;

/**
 * Stand-in for Play services' OnConnectionFailedListener; the first commit uses it as a type only.
 */
public interface ConnectionFailureListener {
}

// Stand-in for Play services GoogleApiClient.ConnectionCallbacks (outside library, not served here).
package api;

/**
 * Stand-in for Play services' ConnectionCallbacks; the first commit uses it as a type only.
 */
public interface ConnectionCallbacks {
}

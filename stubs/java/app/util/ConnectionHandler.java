// Stand-in for Play services GoogleApiManager (outside library, not served here).
package app.util;

/**
 * Stand-in for Play services' GoogleApiManager; the first commit uses it as a type only.
 */
public final class ConnectionHandler {
}

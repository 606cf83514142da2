// Stand-in for Firebase Cloud Messaging Metadata (outside library, not served here).
package app.store;

/**
 * Stand-in for Firebase Cloud Messaging's Metadata (app and Play services versions); the first
 * commit only passes it on.
 */
public final class RestoreFlow {
}

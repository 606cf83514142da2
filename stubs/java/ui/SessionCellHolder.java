// Stand-in for Firebase Cloud Messaging GmsRpc (outside library, not served here).
package ui;

/**
 * Stand-in for Firebase Cloud Messaging's GmsRpc (token and topic requests to Play services); the
 * first commit only passes it on.
 */
public final class SessionCellHolder {
}

// Stand-in for Play services BasePendingResult (outside library, not served here).
package app.util;

/**
 * Stand-in for Play services' pending API call (BasePendingResult); the first commit uses it as a type only.
 */
public final class PendingCall {
}

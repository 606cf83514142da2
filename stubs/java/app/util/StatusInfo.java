// Stand-in for Play services Status (outside library, not served here).
package app.util;

/**
 * Stand-in for Play services' Status; the first commit uses it as a type only.
 */
public final class StatusInfo {
}

// Stand-in for Play services ClientSettings (outside library, not served here).
package common;

/**
 * Stand-in for Play services' ClientSettings (also named app.auth.AuthTokenEntry by the telemetry
 * client in the first commit); the first commit only passes it on.
 */
public final class AuthTokenEntry {
}

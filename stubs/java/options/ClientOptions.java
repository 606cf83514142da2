// Stand-in for Play services TelemetryLoggingOptions (outside library, not served here).
package options;

/**
 * Stand-in for Play services' TelemetryLoggingOptions; the first commit only passes it on.
 */
public final class ClientOptions {
}

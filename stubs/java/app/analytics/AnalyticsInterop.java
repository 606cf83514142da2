// Stand-in for Firebase AnalyticsConnector (outside library, not served here).
package app.analytics;

/**
 * Stand-in for Firebase's AnalyticsConnector interop; the first commit uses it as a type only.
 */
public interface AnalyticsInterop {
}

// Stand-in for datatransport WorkScheduler (outside library, not served here).
package scheduling;

/**
 * Stand-in for datatransport's WorkScheduler; the first commit uses it as a type only.
 */
public interface WorkScheduler {
}

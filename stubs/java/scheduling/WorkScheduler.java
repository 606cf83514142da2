package scheduling;

/**
 * Stand-in for datatransport's WorkScheduler; the first commit uses it as a type only.
 */
public interface WorkScheduler {
}

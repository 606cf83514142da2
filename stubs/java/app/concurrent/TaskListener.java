// Stand-in for Guava AbstractFuture.Listener (outside library, not served here).
package app.concurrent;

/**
 * Stand-in for Guava's AbstractFuture Listener; the first commit uses it as a type only.
 */
public class TaskListener {
}

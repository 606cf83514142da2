// Stand-in for Guava AbstractFuture.Waiter (outside library, not served here).
package app.concurrent;

/**
 * Stand-in for Guava's AbstractFuture Waiter; the first commit uses it as a type only.
 */
public class TaskWaiter {
}

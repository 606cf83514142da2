// Stand-in for Guava AbstractFuture (outside library, not served here).
package app.concurrent;

/**
 * Stand-in for Guava's AbstractFuture; the first commit uses it as a type only.
 */
public class ResolvableTask {
}

// Stand-in for Kotlin KClass (outside library, not served here).
package app.reflection;

/**
 * Stand-in for Kotlin's KClass; the first commit uses it as a type only.
 */
public interface KotlinClass {
}

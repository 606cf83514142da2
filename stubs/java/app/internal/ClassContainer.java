// Stand-in for Kotlin ClassBasedDeclarationContainer (outside library, not served here).
package app.internal;

import app.reflection.KotlinClass;

/**
 * Stand-in for Kotlin's ClassBasedDeclarationContainer: a Kotlin class backed by a Java class.
 */
public interface ClassContainer extends KotlinClass {

    Class getJavaClass();
}

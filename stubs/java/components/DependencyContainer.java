// Stand-in for Firebase components ComponentContainer (outside library, not served here).
package components;

import inject.DependencyProvider;

import java.util.Set;

/**
 * Stand-in for Firebase's ComponentContainer: hands out the instances, providers and sets a
 * component may ask for.
 */
public interface DependencyContainer {

    Object get(Class type);

    Object get(DependencyKey key);

    DependencyProvider getProvider(DependencyKey key);

    DependencyProvider getProvider(Class type);

    Set setOf(DependencyKey key);
}

// Stand-in for Firebase components ComponentContainer (outside library, not served here).
package components;

import app.components.RestoreErrorAction;
import inject.DependencyProvider;

import java.util.Set;

/**
 * Stand-in for Firebase's ComponentContainer: hands out the instances, providers and sets a
 * component may ask for.
 */
public interface DependencyContainer {

    Object get(Class type);

    Object get(RestoreErrorAction key);

    DependencyProvider getProvider(RestoreErrorAction key);

    DependencyProvider getProvider(Class type);

    Set setOf(RestoreErrorAction key);
}

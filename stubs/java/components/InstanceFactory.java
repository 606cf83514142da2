// Stand-in for Firebase components ComponentFactory (outside library, not served here).
package components;

import app.store.ServerAccountStore;

/**
 * Stand-in for Firebase's ComponentFactory: builds a component's instance from the container.
 */
public interface InstanceFactory {

    Object create(ServerAccountStore container);
}

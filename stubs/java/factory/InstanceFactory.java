// Stand-in for dagger Factory (outside library, not served here).
package factory;

import providers.InstanceProvider;

/**
 * Stand-in for dagger's Factory, a Provider that builds a new instance on each get().
 */
public interface InstanceFactory extends InstanceProvider {

    @Override
    Object get();
}

// Stand-in for Firebase components constant factory (outside library, not served here).
package app.components;

import app.store.ServerAccountStore;

import components.InstanceFactory;

/**
 * Stand-in for Firebase's constant component factory (Component.of): kind 0 always returns the
 * value it was given.
 */
public final class ComponentFactoryAdapter implements InstanceFactory {

    public final int kind;
    public final Object value;

    public ComponentFactoryAdapter(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public Object create(ServerAccountStore container) {
        return value;
    }
}

// Stand-in for Firebase ExecutorsRegistrar (outside library, not served here).
package com.google.firebase.concurrent;

import components.LazyValue;

import java.util.concurrent.Executors;

/**
 * Stand-in for Firebase's ExecutorsRegistrar: the shared scheduled executors, each made on first
 * use.
 */
public final class ExecutorsRegistrar {

    public static final LazyValue a = new LazyValue(Executors::newSingleThreadScheduledExecutor);
    public static final LazyValue b = new LazyValue(Executors::newSingleThreadScheduledExecutor);
    public static final LazyValue c = new LazyValue(Executors::newSingleThreadScheduledExecutor);
}

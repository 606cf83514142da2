// Stand-in for datatransport WorkInitializer (outside library, not served here).
package scheduling;

import persistence.EventStore;

import sync.SynchronizationGuard;

import java.util.concurrent.Executor;

/**
 * Stand-in for datatransport's WorkInitializer: the parts that reschedule stored events at start.
 */
public final class WorkInitializer {

    public final Executor executor;
    public final EventStore store;
    public final WorkScheduler scheduler;
    public final SynchronizationGuard guard;

    public WorkInitializer(Executor executor, EventStore store, WorkScheduler scheduler, SynchronizationGuard guard) {
        this.executor = executor;
        this.store = store;
        this.scheduler = scheduler;
        this.guard = guard;
    }
}

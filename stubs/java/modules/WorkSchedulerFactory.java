// Stand-in for datatransport SchedulingModule WorkScheduler factory (outside library, not served here).
package modules;

import factory.InstanceFactory;

/**
 * Stand-in for datatransport's SchedulingModule WorkScheduler factory; get() supplies the
 * WorkScheduler.
 */
public interface WorkSchedulerFactory extends InstanceFactory {
}

// Stand-in for javax.inject Provider (outside library, not served here).
package providers;

/**
 * Stand-in for javax.inject.Provider as datatransport uses it: supplies an instance on demand.
 */
public interface InstanceProvider {

    Object get();
}

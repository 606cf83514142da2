// Stand-in for Firebase inject Provider (outside library, not served here).
package inject;

/**
 * Stand-in for Firebase's com.google.firebase.inject.Provider: supplies an instance on demand.
 */
public interface DependencyProvider {

    Object get();
}

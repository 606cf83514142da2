// Stand-in for Firebase GlobalLibraryVersionRegistrar (outside library, not served here).
package app.heartbeat;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Firebase's GlobalLibraryVersionRegistrar (kind 0), whose value is the set of
 * registered library versions; the first commit also reads value as a Play services holder.
 */
public final class ServerLink {

    public static volatile ServerLink instance;

    public final int kind;
    public Object value;

    public ServerLink(int kind) {
        this.kind = kind;
        if (kind == 0) {
            value = new HashSet();
        }
    }

    public Set getVersions() {
        synchronized (value) {
            return Collections.unmodifiableSet(new HashSet((Set) value));
        }
    }
}

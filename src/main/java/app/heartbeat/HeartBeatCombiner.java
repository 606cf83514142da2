/*
 * Builds a user-agent string from library versions. The versions passed at construction are
 * formatted once and kept. getUserAgent appends the versions from the shared ServerLink whenever
 * that link's set is not empty. Each entry reads name/version, and entries are separated by single
 * spaces.
 */
package app.heartbeat;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class HeartBeatCombiner {

    public final String userAgent;
    public final ServerLink store;

    public HeartBeatCombiner(Set set, ServerLink serverLink) {
        this.userAgent = formatLibraryVersions(set);
        this.store = serverLink;
    }

    /**
     * Example: entries a 1.0 and b 2.1 give "a/1.0 b/2.1". Order follows the set's iterator, and
     * an empty set gives an empty string.
     */
    public static String formatLibraryVersions(Set<LibraryVersion> set) {
        StringBuilder sb = new StringBuilder();
        Iterator<LibraryVersion> it = set.iterator();
        while (it.hasNext()) {
            LibraryVersion next = it.next();
            sb.append(next.libraryName);
            sb.append('/');
            sb.append(next.version);
            if (it.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    public final String getUserAgent() {
        ServerLink serverLink = this.store;
        Set<LibraryVersion> unmodifiableSet;
        // The ServerLink's HashSet is locked while it is wrapped, and the wrapper is used only for
        // the empty test; the appended text comes from getVersions.
        synchronized (((HashSet) serverLink.value)) {
            unmodifiableSet = Collections.unmodifiableSet((HashSet) serverLink.value);
        }
        // With no extra versions the cached string is returned unchanged, so no trailing space is
        // added.
        if (unmodifiableSet.isEmpty()) {
            return this.userAgent;
        }
        return this.userAgent + " " + formatLibraryVersions(serverLink.getVersions());
    }
}

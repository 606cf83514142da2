// Stand-in for Firebase datatransport TransportRegistrar (outside library, not served here).
package com.google.firebase.datatransport;

import app.store.ServerAccountStore;

/**
 * Stand-in for Firebase's datatransport TransportRegistrar. There is no transport runtime here, so
 * each factory provides no TransportFactory (null), which callers check for.
 */
public final class TransportRegistrar {

    public static Object a(ServerAccountStore container) {
        return null;
    }

    public static Object b(ServerAccountStore container) {
        return null;
    }

    public static Object c(ServerAccountStore container) {
        return null;
    }
}

// Stand-in for Firebase FirebaseInstallationsRegistrar (outside library, not served here).
package com.google.firebase.installations;

import app.installations.Installations;
import app.store.ServerAccountStore;

/**
 * Stand-in for Firebase's FirebaseInstallationsRegistrar: builds the installations component.
 */
public final class FirebaseInstallationsRegistrar {

    public static Object a(ServerAccountStore container) {
        return new Installations();
    }
}

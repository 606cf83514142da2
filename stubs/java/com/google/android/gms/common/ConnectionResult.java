// Stand-in for Play services ConnectionResult (outside library, not served here).
package com.google.android.gms.common;

/**
 * Stand-in for Play services' ConnectionResult: b is the status code (0 success).
 */
public final class ConnectionResult {

    public final int b;

    public ConnectionResult(int statusCode) {
        this.b = statusCode;
    }
}

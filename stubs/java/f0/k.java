// Stand-in for Play services GoogleApiManager per-API holder (outside library, not served here).
package f0;

import com.google.android.gms.common.ConnectionResult;

/**
 * Stand-in for the Play services GoogleApiManager per-API holder, under the obfuscated name the
 * first commit uses: o() records a failed connection.
 */
public final class k {

    public ConnectionResult lastResult;
    public Exception lastException;

    public void o(ConnectionResult result, Exception exception) {
        lastResult = result;
        lastException = exception;
    }
}

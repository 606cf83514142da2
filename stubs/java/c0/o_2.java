// Stand-in for Play services cloud messaging request exception (outside library, not served here).
package c0;

/**
 * Stand-in for Play services cloud messaging's MessengerIpcClient RemoteException, under the
 * obfuscated name the first commit uses.
 */
public final class o_2 extends Exception {

    public o_2(String message, Throwable cause) {
        super(message, cause);
    }
}

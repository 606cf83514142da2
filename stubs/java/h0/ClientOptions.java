// Stand-in for Play services API options (outside library, not served here).
package h0;

/**
 * Stand-in for the Play services API options shared by every key of an API without options.
 */
public final class ClientOptions {

    public static final ClientOptions INSTANCE = new ClientOptions();
}

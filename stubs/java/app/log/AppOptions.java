// Stand-in for Firebase FirebaseOptions (outside library, not served here).
package app.log;

/**
 * Stand-in for Firebase's FirebaseOptions: the sender and application ids.
 */
public final class AppOptions {

    public String senderId;
    public String applicationId;
}

package auth;

/**
 * Auth token stored for one server: accountId is the "host:port" key it is stored under, userId
 * the ID it was issued for.
 */
public final class AuthTokenEntry {
    public String userId;
    public String accountId;
    public byte[] authToken;

    // The argument is not used.
    public AuthTokenEntry(int kind) {
    }
}

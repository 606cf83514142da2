// Stand-in for Play services Api.Client (outside library, not served here).
package api;

import h0.b_2;

import java.util.Set;

/**
 * Stand-in for Play services' Api.Client (also named app.api.ApiClient and e0.a_2 in the first
 * commit): the client of one Play services API.
 */
public interface ApiClient {

    boolean requiresSignIn();

    void getRemoteService(b_2 accountAccessor, Set scopes);

    Set getScopesForConnectionlessNonSignIn();

    void disconnect(String reason);
}

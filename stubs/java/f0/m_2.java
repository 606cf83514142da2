// Stand-in for Play services GoogleApiManager connection callback (outside library, not served here).
package f0;

import api.ApiClient;

import app.util.CacheKey;

import h0.b_2;

import java.util.Set;

/**
 * Stand-in for the Play services connection callback of one API, under the obfuscated name the
 * first commit uses: a is the client, b its API key, c the account accessor, d the scopes, e
 * whether the connection went through, f the manager.
 */
public final class m_2 {

    public final ApiClient a;
    public final CacheKey b;
    public b_2 c;
    public Set d;
    public boolean e;
    public final ApiManager f;

    public m_2(ApiManager manager, ApiClient client, CacheKey key) {
        this.f = manager;
        this.a = client;
        this.b = key;
    }
}

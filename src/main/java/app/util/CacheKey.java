/*
 * A map key combining a reader object with a name. Equality checks both fields through
 * ErrorLogger.areEqual, and the hash is computed once when the key is built.
 */
package app.util;

import java.util.Arrays;

public final class CacheKey {

    public final c0.HybridBinarizerReader key;
    public final String name;
    public final int hash;

    public CacheKey(c0.HybridBinarizerReader key, String name) {
        this.key = key;
        this.name = name;
        // Hashes key, the shared ClientOptions.INSTANCE and name together. Two keys with equal key
        // and name therefore also agree on this mixed-in element.
        hash = Arrays.hashCode(new Object[]{key, h0.ClientOptions.INSTANCE, name});
    }

    @Override
    public boolean equals(Object o) {
        if(o == null)
            return false;
        if(o == this)
            return true;
        if(!(o instanceof CacheKey))
            return false;
        // The cast is safe because the instanceof test above has returned false for any other
        // type.
        CacheKey n = (CacheKey) o;
        if(!app.checks.ErrorLogger.areEqual(key, n.key))
            return false;
        // Both keys share the same options instance
        h0.ClientOptions options = h0.ClientOptions.INSTANCE;
        if(!app.checks.ErrorLogger.areEqual(options, options))
            return false;
        if(!app.checks.ErrorLogger.areEqual(name, n.name))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        return hash;
    }
}

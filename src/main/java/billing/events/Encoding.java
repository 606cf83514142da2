/*
 * Wraps a non-null name as a value object whose equality, hash and text form all depend on that
 * name alone.
 */
package billing.events;

import androidx.annotation.Nullable;
import androidx.fragment.app.EnumNames;

public final class Encoding {
    public final String name;

    public Encoding(String str) {
        // Null is rejected at construction, so equals and hashCode can call methods on name
        // without checks.
        if (str == null) {
            throw new NullPointerException("name is null");
        }
        this.name = str;
    }

    @Override
    public final boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof Encoding) {
            return this.name.equals(((Encoding) obj).name);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Two Encodings with equal names always get the same hash, because the XOR constant is
        // fixed.
        return this.name.hashCode() ^ 1000003;
    }

    @Override
    public final String toString() {
        return EnumNames.appendBoth(new StringBuilder("Encoding{name=\""), this.name, "\"}");
    }
}

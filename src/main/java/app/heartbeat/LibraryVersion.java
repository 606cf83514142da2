/*
 * Value type pairing a library name with a version string, compared and hashed by both fields so
 * that equal pairs count once in a Set.
 */
package app.heartbeat;

public final class LibraryVersion {
    public final String libraryName;
    public final String version;

    public LibraryVersion(String libraryName, String version) {
        this.libraryName = libraryName;
        // Rejecting a null version here lets equals and hashCode call methods on version without
        // checking it.
        if (version == null) {
            throw new NullPointerException("Null version");
        }
        this.version = version;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof LibraryVersion)) {
            return false;
        }
        LibraryVersion other = (LibraryVersion) obj;
        String otherLibraryName = other.libraryName;
        return this.libraryName.equals(otherLibraryName) && this.version.equals(other.version);
    }

    @Override
    public final int hashCode() {
        // Mixes both field hashes with the multiplier 1000003, so objects equal under equals
        // always get the same hash code.
        return ((this.libraryName.hashCode() ^ 1000003) * 1000003) ^ this.version.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("LibraryVersion{libraryName=");
        sb.append(this.libraryName);
        sb.append(", version=");
        // With name x and version 1.0 the builder already holds LibraryVersion{libraryName=x,
        // version= and appendBoth is given the version and the closing brace.
        return androidx.fragment.app.EnumNames.appendBoth(sb, this.version, "}");
    }
}

// Stand-in for Firebase LibraryVersionComponent factory (outside library, not served here).
package app.heartbeat;

/**
 * Stand-in for Firebase's LibraryVersionComponent factory: a library name, the extractor that reads
 * its version from the context, and a kind.
 */
public final class HeartbeatFactory {

    public final String name;
    public final ValueExtractor extractor;
    public final int kind;

    public HeartbeatFactory(String name, ValueExtractor extractor, int kind) {
        this.name = name;
        this.extractor = extractor;
        this.kind = kind;
    }
}

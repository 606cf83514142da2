// Stand-in for Firebase version extractor / event transformer (outside library, not served here).
package app.heartbeat;

/**
 * Stand-in for a Firebase value extractor/transformer (a version extractor, or kind 19, the
 * messaging event transformer); the first commit only builds and passes it on.
 */
public final class ValueExtractor {

    public final int kind;

    public ValueExtractor(int kind) {
        this.kind = kind;
    }
}

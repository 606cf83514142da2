package app.util;

/**
 * Receives the index an IndexedRunnable captured.
 */
public interface IndexHandler {
    void handle(int index);
}

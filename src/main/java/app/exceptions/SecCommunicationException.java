/*
 * Checked exception that holds only a message text.
 */
package app.exceptions;

public final class SecCommunicationException extends Exception {

    public SecCommunicationException(String message) {
        super(message);
    }
}

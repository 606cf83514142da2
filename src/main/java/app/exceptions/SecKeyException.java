/*
 * Checked exception with only a message; AesOutputStream throws it for a wrong-sized IV or pad.
 */
package app.exceptions;

public class SecKeyException extends Exception {

    public SecKeyException(String message) {
        super(message);
    }
}

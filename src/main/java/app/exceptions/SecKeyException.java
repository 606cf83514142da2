package app.exceptions;

public final class SecKeyException extends Exception {

    public SecKeyException(String message) {
        super(message);
    }
}

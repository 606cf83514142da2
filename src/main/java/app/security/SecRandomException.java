package app.security;

public final class SecRandomException extends Exception {

    public SecRandomException(String message) {
        super(message);
    }
}

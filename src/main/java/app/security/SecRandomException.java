package app.security;

import app.exceptions.SecKeyException;

/**
 * A SecKeyException, so the key-generation tasks that catch SecKeyException around
 * new RandomGenerator(...) also catch it.
 */
public final class SecRandomException extends SecKeyException {

    public SecRandomException(String message) {
        super(message);
    }
}

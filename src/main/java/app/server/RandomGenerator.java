package app.server;

import app.security.SecRandomException;

import java.security.SecureRandom;
import java.util.Random;

/**
 * A java.util.Random whose every value comes from the given SecureRandom, so it can be handed to
 * BigInteger's prime constructors and to nextBytes for salts, IVs and padding.
 */
public final class RandomGenerator extends Random {
    private final SecureRandom secureRandom;

    public RandomGenerator(SecureRandom secureRandom) throws SecRandomException {
        super(0L);
        this.secureRandom = secureRandom;
        try {
            // Draws once, so a random source that cannot deliver fails here and not later.
            secureRandom.nextInt();
        } catch (RuntimeException e) {
            throw new SecRandomException("Secure random source failed: " + e);
        }
    }

    @Override
    protected int next(int bits) {
        return secureRandom.nextInt() >>> (32 - bits);
    }

    @Override
    public void nextBytes(byte[] bytes) {
        secureRandom.nextBytes(bytes);
    }
}

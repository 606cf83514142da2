package app.server;

import app.exceptions.SecCommunicationException;
import app.exceptions.SecKeyException;

import java.math.BigInteger;

/**
 * RSA key-pair generation from a probable prime p of half the key size (the callers draw it with
 * new BigInteger(bits / 2, 80, random)). generate() finds a second prime q so that n = p * q has
 * exactly the requested number of bits, takes the public exponent 65537 and computes
 * d = e^-1 mod (p-1)(q-1) and the CRT values.
 */
public final class KeyPairGenerator2 {
    public static final BigInteger PUBLIC_EXPONENT = BigInteger.valueOf(65537);
    private static final int CERTAINTY = 80;

    private final int bits;
    private BigInteger p;
    private final RandomGenerator random;

    public KeyPairGenerator2(int bits, BigInteger p, RandomGenerator random) {
        this.bits = bits;
        this.p = p;
        this.random = random;
    }

    public KeyPair2 generate() throws SecCommunicationException, SecKeyException {
        int pBits = p.bitLength();
        int qBits = bits - pBits;
        if (qBits < 2) {
            throw new SecKeyException("Cannot make a " + bits + "-bit RSA key from a " + pBits + "-bit prime");
        }
        BigInteger e = PUBLIC_EXPONENT;
        // p - 1 must be coprime to e, or e has no inverse; then a new p of the same size is drawn.
        while (!p.subtract(BigInteger.ONE).gcd(e).equals(BigInteger.ONE)) {
            p = new BigInteger(pBits, CERTAINTY, random);
        }
        BigInteger q;
        BigInteger n;
        do {
            q = new BigInteger(qBits, CERTAINTY, random);
            n = p.multiply(q);
        } while (q.equals(p) || n.bitLength() != bits
                || !q.subtract(BigInteger.ONE).gcd(e).equals(BigInteger.ONE));

        BigInteger pm1 = p.subtract(BigInteger.ONE);
        BigInteger qm1 = q.subtract(BigInteger.ONE);
        BigInteger d = e.modInverse(pm1.multiply(qm1));

        PrivateKey2 privateKey = new PrivateKey2(d, n);
        privateKey.primeP = p;
        privateKey.primeQ = q;
        privateKey.expP = d.mod(pm1);
        privateKey.expQ = d.mod(qm1);
        privateKey.crtCoeff = q.modInverse(p);
        return new KeyPair2(new PublicKey2(n, e), privateKey);
    }
}

package app.server;

import java.math.BigInteger;

/**
 * RSA public key. The callers send it as the DER SEQUENCE { INTEGER modulus, INTEGER exponent }.
 */
public final class PublicKey2 {
    public final BigInteger modulus;
    public final BigInteger exponent;

    public PublicKey2(BigInteger modulus, BigInteger exponent) {
        this.modulus = modulus;
        this.exponent = exponent;
    }
}

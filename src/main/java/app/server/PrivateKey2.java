package app.server;

import java.math.BigInteger;

/**
 * RSA private key. A generated key carries the CRT values (primeP, primeQ, expP = d mod (p-1),
 * expQ = d mod (q-1), crtCoeff = q^-1 mod p) that KeyChainUtil.rsaDecryptCrt uses; a key decrypted
 * from storage holds only modulus and privateExponent, and the CRT fields stay null.
 */
public final class PrivateKey2 implements Comparable<PrivateKey2> {
    public BigInteger modulus;
    public BigInteger privateExponent;
    public BigInteger primeP;
    public BigInteger primeQ;
    public BigInteger expP;
    public BigInteger expQ;
    public BigInteger crtCoeff;

    public PrivateKey2(BigInteger privateExponent, BigInteger modulus) {
        this.privateExponent = privateExponent;
        this.modulus = modulus;
    }

    /** Orders by modulus, then by private exponent; 0 when both are equal. */
    @Override
    public int compareTo(PrivateKey2 other) {
        int c = this.modulus.compareTo(other.modulus);
        if (c != 0) {
            return c;
        }
        return this.privateExponent.compareTo(other.privateExponent);
    }

    /** Text for the log: the modulus and the sizes, never the private exponent itself. */
    public String describe() {
        return "RSA private key, modulus " + modulus.bitLength() + " bits " + modulus.toString(16)
                + ", private exponent " + privateExponent.bitLength() + " bits"
                + (primeP != null && primeQ != null ? ", with CRT values" : "");
    }
}

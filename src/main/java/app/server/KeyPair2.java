package app.server;

/**
 * An RSA key pair as KeyPairGenerator2 makes it.
 */
public final class KeyPair2 {
    public final PublicKey2 publicKey;
    public final PrivateKey2 privateKey;

    public KeyPair2(PublicKey2 publicKey, PrivateKey2 privateKey) {
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }
}

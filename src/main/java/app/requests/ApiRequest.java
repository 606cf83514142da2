package app.requests;

import java.math.BigInteger;

import protocol.TaggedBaseMsg;

/**
 * Authenticated request that carries nothing beyond the ID fields; the type ID says what is asked.
 */
public final class ApiRequest extends TaggedBaseMsg {
    public ApiRequest(int typeId, String userId, int keyId, BigInteger deviceIndex) {
        super(typeId, userId, keyId, deviceIndex);
    }
}

package ownidentity;

import protocol.ErrorCodes;

/**
 * Carries only the result code.
 */
public final class GetOwnIdentityResultMsg extends ErrorCodes {
    public GetOwnIdentityResultMsg(int typeId, int version) {
        super(typeId, version);
    }
}

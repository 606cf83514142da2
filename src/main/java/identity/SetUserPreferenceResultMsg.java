package identity;

import protocol.ErrorCodes;

/**
 * Carries only the result code.
 */
public final class SetUserPreferenceResultMsg extends ErrorCodes {
    public SetUserPreferenceResultMsg(int typeId, int version) {
        super(typeId, version);
    }
}

/*
 * A result message that adds no fields or behavior to ErrorCodes.
 */
package app.protocol;

import protocol.ErrorCodes;

public final class BasicResultMsg extends ErrorCodes {
    public BasicResultMsg(int tagClass, int tagCode) {
        super(tagClass, tagCode);
    }
}

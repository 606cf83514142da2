/*
 * Message event kinds, each carrying the integer code that getNumber returns, numbered 0 to 2.
 */
package app.messaging;

import coding.CodedEnum;

public enum MessageEventType implements CodedEnum {
  UNKNOWN_EVENT(0), 
  MESSAGE_DELIVERED(1), 
  MESSAGE_OPEN(2);
	
	public final int code;
	
	MessageEventType(int c) {
		code = c;
	}

    @Override
    public final int getNumber() {
      return code;
    }
}

/*
 * Message payload kinds, each carrying the integer code that getNumber returns, numbered 0 to 3.
 */
package app.messaging;

import coding.CodedEnum;

public enum MessagePayloadType implements CodedEnum {
  UNKNOWN(0), 
  DATA_MESSAGE(1), 
  TOPIC(2), 
  DISPLAY_NOTIFICATION(3);
	
	public final int code;
	
	MessagePayloadType(int c) {
		code = c;
	}

    @Override
    public final int getNumber() {
      return code;
    }
}

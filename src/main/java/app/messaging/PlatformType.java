/*
 * Client platform kinds; getNumber returns each constant's code, from 0 for UNKNOWN_OS up to 3 for
 * WEB.
 */
package app.messaging;

import coding.CodedEnum;

public enum PlatformType implements CodedEnum {
  UNKNOWN_OS(0), 
  ANDROID(1), 
  IOS(2), 
  WEB(3);
	
	public final int code;
	
	PlatformType(int c) {
		this.code = c;
	}

    @Override
    public final int getNumber() {
      return this.code;
    }
}

/*
 * Holds one shared checksum-failure exception whose stack trace is emptied at class load.
 */
package barcode.core;

public final class ChecksumException extends ReaderException {

	public static final ChecksumException INSTANCE = new ChecksumException();

	static {
		INSTANCE.setStackTrace(ReaderException.NO_STACK_TRACE);
	}

}

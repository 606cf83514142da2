/*
 * Holds one shared not-found exception whose stack trace is emptied at class load.
 */
package barcode.core;

public final class NotFoundException extends ReaderException {

	public static final NotFoundException INSTANCE = new NotFoundException();

	static {
		INSTANCE.setStackTrace(ReaderException.NO_STACK_TRACE);
	}

}

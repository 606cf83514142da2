/*
 * Supplies format-error exceptions: getInstance returns the shared trace-free instance, or a new
 * one on each call while isTestRun is true.
 */
package barcode.core;

public final class FormatException extends ReaderException {

	public static final FormatException INSTANCE = new FormatException();

	static {
		INSTANCE.setStackTrace(ReaderException.NO_STACK_TRACE);
	}

	public static FormatException getInstance() {
		return ReaderException.isTestRun ? new FormatException() : INSTANCE;
	}

}

/*
 * Base for the reader exceptions: it never captures a stack trace, and isTestRun records whether
 * the surefire.test.class.path system property is set.
 */
package barcode.core;

public abstract class ReaderException extends Exception {

	public static final boolean isTestRun = System.getProperty("surefire.test.class.path") != null;

	public static final StackTraceElement[] NO_STACK_TRACE = new StackTraceElement[0];

	@Override
	public final synchronized Throwable fillInStackTrace() {
		// The stack trace is never filled in.
		return null;
	}

}

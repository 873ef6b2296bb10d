package no.dravivio.common.msg;

/**
 * An unchecked exception for a failure of the program's environment (a server call, a
 * configuration, a coding error), optionally with its cause.
 */
public class EnvironmentException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public EnvironmentException(String msg) {
		super(msg);
	}

	/**
	 * Keeps the cause, so the underlying server or configuration failure stays in the stack trace.
	 */
	public EnvironmentException(String msg, Throwable cause) {
		super(msg, cause);
	}
}

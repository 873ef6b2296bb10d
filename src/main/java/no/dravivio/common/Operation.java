package no.dravivio.common;

/**
 * A piece of work run in order on an OpThread.
 */
public abstract class Operation {

	/** The result of an operation that went well. */
	public static final Object SUCCESS = Boolean.TRUE;

	private volatile boolean cancelled;

	/**
	 * Does the work.
	 * @return the result, or null
	 */
	public abstract Object execute();

	/**
	 * Marks the operation as cancelled; execute may check isCancelled.
	 */
	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}

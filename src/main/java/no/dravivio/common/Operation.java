package no.dravivio.common;

import java.util.ArrayList;

/**
 * A piece of work run in order on an OpThread.
 */
public abstract class Operation {

	/** The result of an operation that went well. */
	public static final Object SUCCESS = Boolean.TRUE;

	/** The result of an operation that failed. */
	public static final Object ERROR = Boolean.FALSE;

	/**
	 * Set by the cancelling thread and read by the OpThread during execute.
	 */
	private volatile boolean cancelled;

	private final ArrayList callbacks = new ArrayList();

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

	/**
	 * Adds a callback that the OpThread calls with the result once execute has ended (null when
	 * it failed).
	 */
	public void addCallback(ICallback callback) {
		// Callbacks run on the OpThread, in the order added.
		callbacks.add(callback);
	}

	/** Calls the callbacks with the result. */
	void done(Object result) {
		for (int i = 0; i < callbacks.size(); i++) {
			((ICallback) callbacks.get(i)).call(result);
		}
	}
}

package no.dravivio.common;

/**
 * Receives the result of an action that completes later (a dialog answer, a finished job).
 */
public interface ICallback {

	/**
	 * Operation passes its result here, which is null when execute failed.
	 */
	void call(Object data);
}

package no.dravivio.common;

/**
 * Receives the progress of a long operation (such as a batch operation on the server) as it runs.
 */
public interface IStatusFeedback {

	/** Progress in percent; -2 while the amount of work is not known. */
	public void setStatusProgress(int workDone);

	/**
	 * A status text with no level; the two-argument form sets one.
	 */
	public void setStatusText(String text);

	/** A status text with its level, as the status bar takes it. */
	public void setStatusText(String text, int level);

	/** A named status value from the operation, for the receiver to act on. */
	public void setStatus(Object caller, Object status);
}

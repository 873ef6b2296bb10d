package no.dravivio.client.gui.template;

/**
 * Operations of an object that loads data from a source and commits its changes back: the
 * Commit action calls save, the Stop action stop.
 */
public interface IDbOperations {

	void load(Object source);

	void save();

	/**
	 * StopAction calls this first and falls back to the window's stop only when no IDbOperations
	 * is active.
	 */
	void stop();

	void clear();

	boolean isEdited();
}

package no.dravivio.client.gui.template;

/**
 * Operations of an object that reloads its data: the Refresh action calls them.
 */
public interface IRefreshOperations {

	/**
	 * RefreshAction calls this on F5 for the active object.
	 */
	void refresh();
}

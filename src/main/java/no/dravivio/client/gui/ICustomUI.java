package no.dravivio.client.gui;

/**
 * A window that may be shown as a page of another window; it is told when it is hidden.
 */
public interface ICustomUI {

	/**
	 * Called when the page this window is shown as is hidden.
	 */
	void pageWillBecomeInvisible();
}

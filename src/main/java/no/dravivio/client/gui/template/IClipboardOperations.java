package no.dravivio.client.gui.template;

/**
 * Clipboard operations: the Cut, Copy and Paste actions call them.
 */
public interface IClipboardOperations {

	/**
	 * Only the context's active object gets these calls.
	 */
	void cut();

	void copy();

	void paste();
}

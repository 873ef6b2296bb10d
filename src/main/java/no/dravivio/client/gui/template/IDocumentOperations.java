package no.dravivio.client.gui.template;

/**
 * Operations of a window that holds a document: the New action calls newaction.
 */
public interface IDocumentOperations {

	/**
	 * NewAction calls this on the object the context holds as active.
	 */
	void newaction();
}

package no.dravivio.client.gui.template.cmd;

import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.template.IDocumentOperations;

/**
 * Start a new document: calls newaction of the context's active IDocumentOperations.
 */
public class NewAction extends OperationAction {

	public NewAction() {
		super(IDocumentOperations.class, "New", "New", "New.gif", "Start a new document", "ctrl N", 'N');
	}

	/**
	 * The context's "filename" is left as it is.
	 */
	void run(Object target, AxxParam params) {
		((IDocumentOperations) target).newaction();
	}
}

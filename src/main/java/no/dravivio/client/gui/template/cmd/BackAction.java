package no.dravivio.client.gui.template.cmd;

import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.template.INavigationOperations;

/**
 * Go back: calls back of the context's active INavigationOperations.
 */
public class BackAction extends OperationAction {

	public BackAction() {
		super(INavigationOperations.class, "Back", "Back", "Back.gif", "Go back", "alt LEFT", 'B');
	}

	/**
	 * OperationAction reports an error and never calls this when no IEditOperations... no
	 * navigation object is active.
	 */
	void run(Object target, AxxParam params) {
		((INavigationOperations) target).back();
	}
}

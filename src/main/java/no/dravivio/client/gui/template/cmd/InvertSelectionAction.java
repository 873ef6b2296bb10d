/*
 * Inverts the selection of the object the context holds as active for ISelectOperations;
 * OperationAction returns an error when none is active and reports exceptions in a dialog.
 */
package no.dravivio.client.gui.template.cmd;

import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.template.ISelectOperations;

/**
 * Invert the selection: calls invertSelection of the context's active ISelectOperations.
 */
public class InvertSelectionAction extends OperationAction {

	public InvertSelectionAction() {
		super(ISelectOperations.class, "InvertSelection", "Invert Selection", null, "Invert the selection", null, 'I');
	}

	void run(Object target, AxxParam params) {
		((ISelectOperations) target).invertSelection();
	}
}

package no.dravivio.client.gui.template.cmd;

import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.template.ISelectOperations;

/**
 * Clear the selection: calls clearSelection of the context's active ISelectOperations.
 */
public class ClearSelectionAction extends OperationAction {

	public ClearSelectionAction() {
		// Has no icon; TableWindow enables it by the id "ClearSelection" only while rows are
		// selected.
		super(ISelectOperations.class, "ClearSelection", "Clear Selection", null, "Clear the selection", null, 'L');
	}

	void run(Object target, AxxParam params) {
		((ISelectOperations) target).clearSelection();
	}
}

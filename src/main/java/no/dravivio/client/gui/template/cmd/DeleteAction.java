package no.dravivio.client.gui.template.cmd;

import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.template.IEditOperations;

/**
 * Delete the selected entries: calls delete of the context's active IEditOperations.
 */
public class DeleteAction extends OperationAction {

	public DeleteAction() {
		// TablePanel enables this by class, together with Copy, while rows are selected.
		super(IEditOperations.class, "Delete", "Delete", "Delete.gif", "Delete the selected entries", null, 'D');
	}

	void run(Object target, AxxParam params) {
		((IEditOperations) target).delete();
	}
}

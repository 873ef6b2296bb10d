/*
 * Selects everything in the object the context holds as active for ISelectOperations, such as a
 * table page; OperationAction handles a missing target and exceptions.
 */
package no.dravivio.client.gui.template.cmd;

import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.template.ISelectOperations;

/**
 * Select everything: calls selectAll of the context's active ISelectOperations.
 */
public class SelectAllAction extends OperationAction {

	public SelectAllAction() {
		super(ISelectOperations.class, "SelectAll", "Select All", null, "Select everything", "ctrl A", 'A');
	}

	void run(Object target, AxxParam params) {
		((ISelectOperations) target).selectAll();
	}
}

package no.dravivio.client.gui.template.cmd;

import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.template.IEditOperations;

/**
 * Add an entry: calls add of the context's active IEditOperations.
 */
public class AddAction extends OperationAction {

	public AddAction() {
		// The null means no accelerator key; 'A' is the mnemonic.
		super(IEditOperations.class, "Add", "Add", "Add.gif", "Add an entry", null, 'A');
	}

	void run(Object target, AxxParam params) {
		((IEditOperations) target).add();
	}
}

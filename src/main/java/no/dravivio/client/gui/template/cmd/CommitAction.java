package no.dravivio.client.gui.template.cmd;

import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.template.IDbOperations;

/**
 * Commit the changes: calls save of the context's active IDbOperations.
 */
public class CommitAction extends OperationAction {

	public CommitAction() {
		super(IDbOperations.class, "Commit", "Commit", "Commit.gif", "Commit the changes", null, 'M');
	}

	/**
	 * Commit maps to IDbOperations.save, not to the file save.
	 */
	void run(Object target, AxxParam params) {
		((IDbOperations) target).save();
	}
}

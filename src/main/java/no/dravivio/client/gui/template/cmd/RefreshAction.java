package no.dravivio.client.gui.template.cmd;

import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.template.IRefreshOperations;

/**
 * Read the data again: calls refresh of the context's active IRefreshOperations.
 */
public class RefreshAction extends OperationAction {

	public RefreshAction() {
		super(IRefreshOperations.class, "Refresh", "Refresh", "Refresh.gif", "Read the data again", "F5", 'R');
	}

	/**
	 * When no IRefreshOperations is active, F5 gives an error result.
	 */
	void run(Object target, AxxParam params) {
		((IRefreshOperations) target).refresh();
	}
}

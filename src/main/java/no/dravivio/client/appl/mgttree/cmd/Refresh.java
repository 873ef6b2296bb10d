/*
 * Finds the ManagementTreePanel registered in its application context and rebuilds its nodes from
 * the root object, reselecting the previous path as far as it still exists.
 */
package no.dravivio.client.appl.mgttree.cmd;

import no.dravivio.client.appl.mgttree.ManagementTreePanel;
import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;

/**
 * Reads the context's management tree again from the management server.
 */
public class Refresh extends AxxAction {

	public Refresh() {
		super("Refresh", "Refresh", "Refresh.gif", "Read the tree again", "F5", 'R');
	}

	public AxxResult execute(AxxParam param) {
		ManagementTreePanel tree = (ManagementTreePanel) appContext.get(ManagementTreePanel.class);
		// The panel registers itself under its class when constructed; without one here, an error
		// result is returned.
		if (tree == null) {
			return AxxResult.error("No management tree");
		}
		tree.refresh();
		return OK;
	}
}

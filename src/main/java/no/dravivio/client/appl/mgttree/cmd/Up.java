/*
 * Moves the selection in the context's ManagementTreePanel one level up, which notifies the
 * panel's selection listeners of the parent object.
 */
package no.dravivio.client.appl.mgttree.cmd;

import no.dravivio.client.appl.mgttree.ManagementTreePanel;
import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;

/**
 * Selects the parent of the selected object in the context's management tree.
 */
public class Up extends AxxAction {

	public Up() {
		// No accelerator key is given, only the mnemonic U.
		super("Up", "Up", "Up.gif", "Go to the parent object", null, 'U');
	}

	public AxxResult execute(AxxParam param) {
		ManagementTreePanel tree = (ManagementTreePanel) appContext.get(ManagementTreePanel.class);
		if (tree == null) {
			return AxxResult.error("No management tree");
		}
		// Does nothing without a selection, at the root, or when the parent is the hidden root.
		tree.up();
		return OK;
	}
}

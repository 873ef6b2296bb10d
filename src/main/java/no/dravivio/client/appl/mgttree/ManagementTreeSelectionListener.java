package no.dravivio.client.appl.mgttree;

import no.dravivio.mgt.MOID;

/**
 * Told when the user selects an object in a ManagementTreePanel.
 */
public interface ManagementTreeSelectionListener {

	/**
	 * Called on the event thread with the newly selected object, never null.
	 */
	void treeSelection(MOID moid);
}

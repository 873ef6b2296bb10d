package no.dravivio.client.appl.mgttree;

import no.dravivio.mgt.MOID;

/**
 * A node of the management tree: a managed object, its children the object's children on the
 * management server.
 */
public class MOIDTreeNode extends no.dravivio.client.gui.tree.MOIDTreeNode {

	private static final long serialVersionUID = 1L;

	/**
	 * Children are not read here; ManagementTreePanel adds them.
	 */
	public MOIDTreeNode(MOID moid) {
		super(moid);
	}
}

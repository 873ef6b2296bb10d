package no.dravivio.client.gui.tree;

import javax.swing.tree.DefaultMutableTreeNode;

import no.dravivio.client.util.GUIMOID;
import no.dravivio.mgt.MOID;

/**
 * A tree node that stands for a managed object; it shows the object's name.
 */
public class MOIDTreeNode extends DefaultMutableTreeNode {

	private static final long serialVersionUID = 1L;

	public MOIDTreeNode(MOID moid) {
		// The user object is the GUIMOID, which getMOID and toString cast back.
		super(GUIMOID.getInstance(moid));
	}

	/** The object, as a GUIMOID. */
	public MOID getMOID() {
		return (MOID) getUserObject();
	}

	public String toString() {
		MOID m = getMOID();
		// A node with no object shows an empty label.
		return m == null ? "" : ((GUIMOID) m).getBaseLabel();
	}
}

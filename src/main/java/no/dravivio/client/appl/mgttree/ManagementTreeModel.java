package no.dravivio.client.appl.mgttree;

import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.tree.DefaultTreeModel;

import no.dravivio.mgt.MOID;

/**
 * The model of a ManagementTreePanel: MOIDTreeNodes from a root object down.
 */
public class ManagementTreeModel extends DefaultTreeModel {

	private static final long serialVersionUID = 1L;

	public ManagementTreeModel(MOIDTreeNode root) {
		super(root);
	}

	/**
	 * The nodes that stand for an object, in depth-first order; an empty list when there are
	 * none.
	 */
	public ArrayList getAllNodesWith(MOID moid) {
		ArrayList list = new ArrayList();
		// The model has no root until a tree is set.
		if (getRoot() != null) {
			Enumeration e = ((MOIDTreeNode) getRoot()).depthFirstEnumeration();
			while (e.hasMoreElements()) {
				MOIDTreeNode n = (MOIDTreeNode) e.nextElement();
				// One object can stand at several places; every such node is returned. A null moid
				// matches none.
				if (moid != null && moid.equals(n.getMOID())) {
					list.add(n);
				}
			}
		}
		return list;
	}
}

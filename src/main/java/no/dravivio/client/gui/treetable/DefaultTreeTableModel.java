package no.dravivio.client.gui.treetable;

import java.util.ArrayList;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import no.dravivio.client.gui.table.AxxTableModel;

/**
 * The model of a tree table: a table model of rows (TreeTableRow, added with add) that is also
 * the tree of its rows, each a node under a hidden root (the model itself).
 */
public class DefaultTreeTableModel extends AxxTableModel implements javax.swing.tree.TreeModel {

	private ArrayList treeListeners = new ArrayList();

	/**
	 * Tells the tree first, so that table listeners see the rows the tree now shows.
	 */
	public void fireTableChanged(TableModelEvent e) {
		// The whole structure is said to change from the root, so the tree rebuilds its rows from
		// the model.
		TreeModelEvent te = new TreeModelEvent(this, new TreePath(getRoot()));
		for (int i = 0; i < treeListeners.size(); i++) {
			((TreeModelListener) treeListeners.get(i)).treeStructureChanged(te);
		}
		super.fireTableChanged(e);
	}

	public Object getRoot() {
		return this;
	}

	public Object getChild(Object parent, int index) {
		// Only one level: the rows are the children of the root, and rows have no children.
		return parent == this ? getRow(index) : null;
	}

	public int getChildCount(Object parent) {
		return parent == this ? getRowCount() : 0;
	}

	public boolean isLeaf(Object node) {
		// Every row is a leaf; only the root has children.
		return node != this;
	}

	public int getIndexOfChild(Object parent, Object child) {
		// -1 for anything that is not a Map row under the root.
		return parent == this && child instanceof java.util.Map ? indexOf((java.util.Map) child) : -1;
	}

	/**
	 * Edits from the tree are ignored; values change through the table model.
	 */
	public void valueForPathChanged(TreePath path, Object newValue) {
	}

	public void addTreeModelListener(TreeModelListener l) {
		treeListeners.add(l);
	}

	public void removeTreeModelListener(TreeModelListener l) {
		treeListeners.remove(l);
	}

	public String toString() {
		// An empty name for the hidden root.
		return "";
	}
}

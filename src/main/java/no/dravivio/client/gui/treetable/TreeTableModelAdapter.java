/*
 * Adapts a DefaultTreeTableModel into a table model whose rows are the tree's visible rows. The
 * constructor installs the model into the JTree and forwards the model's table events with this
 * adapter as source, while each expansion or collapse refires a full data change. Cells are found
 * through the tree path of a row, and edits are translated back to the model's own row index with
 * indexOf.
 */
package no.dravivio.client.gui.treetable;

import java.util.Map;

import javax.swing.JTree;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;

/**
 * The table model that a tree table shows: one row for each row the tree shows (expanded
 * nodes), with the columns of the tree-table model. It makes the tree show that model.
 */
public class TreeTableModelAdapter extends AbstractTableModel {

	private DefaultTreeTableModel model;

	private JTree tree;

	public TreeTableModelAdapter(DefaultTreeTableModel model, JTree tree) {
		this.model = model;
		this.tree = tree;
		tree.setModel(model);
		tree.addTreeExpansionListener(new TreeExpansionListener() {
			public void treeExpanded(TreeExpansionEvent e) {
				fireTableDataChanged();
			}

			public void treeCollapsed(TreeExpansionEvent e) {
				fireTableDataChanged();
			}
		});
		model.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				fireTableChanged(new TableModelEvent(TreeTableModelAdapter.this, e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getType()));
			}
		});
	}

	/**
	 * The tree-table model under the adapter.
	 */
	public DefaultTreeTableModel getTreeTableModel() {
		return model;
	}

	public int getColumnCount() {
		return model.getColumnCount();
	}

	public String getColumnName(int col) {
		return model.getColumnName(col);
	}

	public Class getColumnClass(int col) {
		return model.getColumnClass(col);
	}

	public int getRowCount() {
		// Counts only the rows the tree currently shows, so children of a collapsed node add none.
		return tree.getRowCount();
	}

	private Map nodeForRow(int row) {
		TreePath p = tree.getPathForRow(row);
		// Null for a row with no path or whose node is not a Map, so callers then yield null or
		// false.
		return p == null || !(p.getLastPathComponent() instanceof Map) ? null : (Map) p.getLastPathComponent();
	}

	public Object getValueAt(int row, int col) {
		Map node = nodeForRow(row);
		return node == null ? null : node.get(getColumnName(col));
	}

	public boolean isCellEditable(int row, int col) {
		Map node = nodeForRow(row);
		// Editability and writes use the node's index in the model, which can differ from the tree
		// row when rows are hidden.
		return node != null && model.isCellEditable(model.indexOf(node), col);
	}

	public void setValueAt(Object value, int row, int col) {
		Map node = nodeForRow(row);
		if (node != null) {
			model.setValueAt(value, model.indexOf(node), col);
		}
	}
}

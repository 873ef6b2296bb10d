package no.dravivio.client.gui.treetable;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreePath;

import no.dravivio.client.gui.table.AxxTable;

/**
 * A table whose rows are the nodes of a tree (getTree): its model is a TreeTableModelAdapter
 * over a tree-table model. The column named by the id shows each node as the tree draws it,
 * indented by its depth.
 */
public class AxxTreeTable extends AxxTable {

	private JTree tree = new JTree();

	public AxxTreeTable(String id) {
		setName(id);
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		addRenderer(id, new TableCellRenderer() {
			public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus,
					int row, int column) {
				// Table row n is drawn as tree row n, so the table must show exactly the rows the
				// tree shows, as TreeTableModelAdapter does.
				TreePath p = tree.getPathForRow(row);
				Object node = p == null ? null : p.getLastPathComponent();
				Component c = tree.getCellRenderer().getTreeCellRendererComponent(tree, value, selected,
						tree.isExpanded(row), node == null || tree.getModel().isLeaf(node), row, focus);
				if (c instanceof JComponent && p != null) {
					((JComponent) c).setBorder(BorderFactory.createEmptyBorder(0, 16 * (p.getPathCount() - 1), 0, 0));
				}
				return c;
			}
		});
	}

	/**
	 * The tree whose shown nodes are the table's rows.
	 */
	public JTree getTree() {
		return tree;
	}
}

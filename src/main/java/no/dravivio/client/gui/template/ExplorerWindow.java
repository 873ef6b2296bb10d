package no.dravivio.client.gui.template;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import no.dravivio.client.gui.SplitPane;

/**
 * A window with a tree of objects on the left (getTree) and a content panel on the right
 * (setPanel), such as a table the tree's objects are put into.
 */
public class ExplorerWindow extends CommonWindow {

	private Tree tree = new Tree();
	/**
	 * The right side stays empty until setPanel.
	 */
	private SplitPane split = new SplitPane(SplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), null);

	public ExplorerWindow() {
		add(split, BorderLayout.CENTER);
		split.setDividerLocation(200);
	}

	public Tree getTree() {
		return tree;
	}

	/** Shows the panel on the right. */
	public void setPanel(IContentPanel panel) {
		split.setRightComponent(panel.getComponent());
	}

	/** The tree of an ExplorerWindow: a JTree that gives its selected nodes. */
	public static class Tree extends JTree {

		private static final long serialVersionUID = 1L;

		public Tree() {
			// A null root leaves the tree empty until setRoot.
			super(new DefaultTreeModel(null));
		}

		/** The nodes selected, in selection order. */
		public Object[] getSelectedNodes() {
			// Null when nothing is selected, which gives an empty array.
			TreePath[] paths = getSelectionPaths();
			ArrayList l = new ArrayList();
			for (int i = 0; paths != null && i < paths.length; i++) {
				l.add(paths[i].getLastPathComponent());
			}
			return l.toArray();
		}

		/**
		 * The tree's model must remain a DefaultTreeModel for this cast.
		 */
		public void setRoot(TreeNode root) {
			((DefaultTreeModel) getModel()).setRoot(root);
		}
	}
}

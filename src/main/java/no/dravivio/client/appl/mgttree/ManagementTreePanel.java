package no.dravivio.client.appl.mgttree;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import no.dravivio.client.gui.ApplicationContext;
import no.dravivio.client.gui.addressing.MOIDPath;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.common.Env;
import no.dravivio.mgt.MBeanException;
import no.dravivio.mgt.MOID;
import no.dravivio.mgt.notification.Notification;
import no.dravivio.mgt.notification.NotificationListener;
import no.dravivio.mgt.notification.TableAlteredNotification;

import org.apache.log4j.Category;

/**
 * A tree of managed objects, read from the management server from a root object down (the root
 * is the object in the global Env under "TREE." + the tree's name). It registers itself in its
 * application context under its class, tells its selection listeners the selected object, and
 * follows the rows added to and removed from the objects it shows.
 */
public class ManagementTreePanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private static Category log = Category.getInstance(ManagementTreePanel.class.getName());

	/**
	 * Starts with no root; setTree gives it one.
	 */
	private ManagementTreeModel model = new ManagementTreeModel(null);

	private JTree tree = new JTree(model);

	private ArrayList listeners = new ArrayList();

	private MOID root;

	/** Adds and removes the nodes of rows added to and removed from the objects in the tree. */
	private NotificationListener tableListener = new NotificationListener() {
		// Notifications arrive off the event thread, so the tree change is passed to it.
		public void handleNotification(Notification n, Object handback) {
			if (n instanceof TableAlteredNotification) {
				final TableAlteredNotification t = (TableAlteredNotification) n;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						tableAltered(t);
					}
				});
			}
		}
	};

	public ManagementTreePanel(ApplicationContext appContext, String id) {
		super(new BorderLayout());
		setName(id);
		// Single selection, so listeners and getSelectedMOID always see one object.
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.setShowsRootHandles(true);
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				MOID m = getSelectedMOID();
				// Listeners are not told when the selection is cleared.
				for (int i = 0; m != null && i < listeners.size(); i++) {
					((ManagementTreeSelectionListener) listeners.get(i)).treeSelection(m);
				}
			}
		});
		add(new JScrollPane(tree), BorderLayout.CENTER);
		// Registered under its class so the Refresh and Up commands find it in the context.
		appContext.add(ManagementTreePanel.class, this);
	}

	public void addNotify() {
		super.addNotify();
		// Listens only while shown; removeNotify drops the listener, so a closed panel gets no
		// notifications.
		MgtUtil.getInstance().getNotificationHandler().addNotificationListener(tableListener, null, null);
	}

	public void removeNotify() {
		MgtUtil.getInstance().getNotificationHandler().removeNotificationListener(tableListener);
		super.removeNotify();
	}

	/** Shows the tree whose root object the global Env holds under "TREE." + name. */
	public void setTree(String name) {
		root = (MOID) Env.getInstance().getObject("TREE." + name);
		refresh();
	}

	/** Reads the tree again from the server and selects the same object as before. */
	public void refresh() {
		// The selection is kept as a path of objects, since the old nodes are replaced.
		TreePath sel = tree.getSelectionPath();
		MOIDPath address = sel == null ? null : getAddress((MOIDTreeNode) sel.getLastPathComponent());
		MOIDTreeNode r = root == null ? null : new MOIDTreeNode(root);
		if (r != null) {
			load(r);
		}
		// A null root empties the tree.
		model.setRoot(r);
		if (address != null) {
			setAddress(address);
		}
	}

	/**
	 * Reads the whole subtree at once, one server call per node; an object whose children fail to
	 * read keeps none and the rest goes on.
	 */
	private void load(MOIDTreeNode node) {
		try {
			MOID[] children = MgtUtil.getInstance().getChildren(node.getMOID());
			for (int i = 0; i < children.length; i++) {
				MOIDTreeNode c = new MOIDTreeNode(children[i]);
				node.add(c);
				load(c);
			}
		} catch (MBeanException e) {
			log.error("Unable to read the children of " + node.getMOID(), e);
		}
	}

	private void tableAltered(TableAlteredNotification t) {
		if (t.getEvent() == TableAlteredNotification.ROW_ADDED) {
			// The new row goes under every node that shows the table, each copy with its own
			// subtree.
			ArrayList parents = model.getAllNodesWith(t.getTable());
			for (int i = 0; i < parents.size(); i++) {
				MOIDTreeNode p = (MOIDTreeNode) parents.get(i);
				MOIDTreeNode c = new MOIDTreeNode(t.getRow());
				// Loaded before insertion, so the subtree is already complete when the model
				// reports the insert.
				load(c);
				model.insertNodeInto(c, p, p.getChildCount());
			}
		} else if (t.getEvent() == TableAlteredNotification.ROW_REMOVED) {
			ArrayList nodes = model.getAllNodesWith(t.getRow());
			for (int i = 0; i < nodes.size(); i++) {
				MOIDTreeNode n = (MOIDTreeNode) nodes.get(i);
				// The root has no parent and cannot be removed this way.
				if (n.getParent() != null) {
					model.removeNodeFromParent(n);
				}
			}
		}
	}

	/** Selects the first shown node. */
	public void setDefaultPath() {
		// Nothing to select in an empty tree.
		if (tree.getRowCount() > 0) {
			tree.setSelectionRow(0);
		}
	}

	public void setRootVisible(boolean visible) {
		tree.setRootVisible(visible);
	}

	public void expandAll() {
		// getRowCount grows as rows expand, so the loop reaches every level.
		for (int i = 0; i < tree.getRowCount(); i++) {
			tree.expandRow(i);
		}
	}

	public void addSelectionListener(ManagementTreeSelectionListener l) {
		listeners.add(l);
	}

	/** The selected object (a GUIMOID), or null. */
	public MOID getSelectedMOID() {
		TreePath p = tree.getSelectionPath();
		return p == null ? null : ((MOIDTreeNode) p.getLastPathComponent()).getMOID();
	}

	public ManagementTreeModel getModel() {
		return model;
	}

	/** The path of objects from the root to a node. */
	public MOIDPath getAddress(MOIDTreeNode node) {
		// Every node on the path must be a MOIDTreeNode.
		TreeNode[] nodes = node.getPath();
		MOID[] moids = new MOID[nodes.length];
		for (int i = 0; i < nodes.length; i++) {
			moids[i] = ((MOIDTreeNode) nodes[i]).getMOID();
		}
		return new MOIDPath(moids);
	}

	/**
	 * Selects the node at a path of objects from the root (as far down as the tree has them) and
	 * scrolls to it.
	 */
	public void setAddress(MOIDPath address) {
		MOID[] moids = address.getMOIDs();
		MOIDTreeNode node = (MOIDTreeNode) model.getRoot();
		// A path that starts at another root selects nothing.
		if (node == null || moids.length == 0 || !moids[0].equals(node.getMOID())) {
			return;
		}
		for (int i = 1; i < moids.length; i++) {
			MOIDTreeNode next = null;
			for (int c = 0; next == null && c < node.getChildCount(); c++) {
				if (moids[i].equals(((MOIDTreeNode) node.getChildAt(c)).getMOID())) {
					next = (MOIDTreeNode) node.getChildAt(c);
				}
			}
			// An object no longer in the tree stops the walk; the deepest node found is selected.
			if (next == null) {
				break;
			}
			node = next;
		}
		TreePath p = new TreePath(node.getPath());
		tree.setSelectionPath(p);
		tree.scrollPathToVisible(p);
	}

	/** Selects the parent of the selected node, unless that is the hidden root. */
	public void up() {
		TreePath p = tree.getSelectionPath();
		// With the root hidden, a path of two (the root and a top node) has no visible parent.
		if (p != null && p.getParentPath() != null && (tree.isRootVisible() || p.getPathCount() > 2)) {
			tree.setSelectionPath(p.getParentPath());
		}
	}
}

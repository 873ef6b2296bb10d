/*
 * Starts the fabric example and waits for its three-row link table and its tree. On the event
 * thread it selects link 0 and a port node in the tree. It then clicks Set A and checks that the
 * port and its element land in the A and ANE fields of row 0.
 */
package no.dravivio.client.gui.template.fabric;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Window;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.client.gui.table.AxxTableModel;
import no.dravivio.client.gui.tree.MOIDTreeNode;
import no.dravivio.client.startup.UiDriver;
import no.dravivio.mgt.MOID;

import org.junit.Test;

/**
 * The fabric example: the panel lists the fabric's links, and Set A puts the port chosen in the
 * tree and its element into the selected link.
 */
public class FabricExampleTest {

	@Test
	public void setAFillsTheSelectedLink() throws Exception {
		FabricExample.main(new String[0]);
		final Window w = UiDriver.window("Fabric example");
		// A row count of 3 tells the link table apart from any other table.
		final AxxTable table = UiDriver.waitFor("links", () -> {
			for (Component c : UiDriver.all(w)) {
				if (c instanceof AxxTable && ((AxxTable) c).getRowCount() == 3) {
					return (AxxTable) c;
				}
			}
			return null;
		});
		final JTree tree = UiDriver.waitFor("tree", () -> {
			for (Component c : UiDriver.all(w)) {
				if (c instanceof JTree) {
					return (JTree) c;
				}
			}
			return null;
		});
		final AxxTableModel model = (AxxTableModel) table.getModel();
		SwingUtilities.invokeAndWait(() -> {
			table.setRowSelectionInterval(0, 0);
			// Child 2 of the root's second child is the port. The assertions below expect it as
			// Port-2-3 on NE-2.
			TreeNode port = ((TreeNode) tree.getModel().getRoot()).getChildAt(1).getChildAt(2);
			tree.setSelectionPath(new TreePath(((MOIDTreeNode) port).getPath()));
		});
		UiDriver.click(w, "Set A");
		// Read from the model's row map by column name.
		Map row = model.getRow(0);
		assertEquals("Port-2-3", ((MOID) row.get("A")).getName());
		assertEquals("NE-2", ((MOID) row.get("ANE")).getName());
	}
}

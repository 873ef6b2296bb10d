/*
 * Wires a runnable demo: an anonymous IEntityDomainManager serves three fixed link rows, a
 * CommonWindowApplicationContext holds the actions, a FabricWindow shows a tree of two elements
 * with their ports, and an anonymous FabricPanel maps its two setters to column pairs. The first
 * load runs as an Operation on the context's operation thread, queued after the window is visible.
 */
package no.dravivio.client.gui.template.fabric;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.tree.DefaultMutableTreeNode;

import no.dravivio.client.gui.Client;
import no.dravivio.client.gui.table.model.FabricTableModel;
import no.dravivio.client.gui.template.CommonWindowApplicationContext;
import no.dravivio.client.gui.template.fabric.cmd.SetAAction;
import no.dravivio.client.gui.template.fabric.cmd.SetZAction;
import no.dravivio.client.gui.tree.MOIDTreeNode;
import no.dravivio.common.AxxIterator;
import no.dravivio.common.Operation;
import no.dravivio.im.common.fabric.IEntityDomainManager;
import no.dravivio.mgt.AttributeList;
import no.dravivio.mgt.MBeanAttributeInfo;
import no.dravivio.mgt.MOID;
import no.dravivio.mgt.RID;

/**
 * Example of a fabric explorer made from the template: a FabricWindow with a tree of elements and
 * their ports, and a FabricPanel listing the links a small in-memory fabric gives. Select links,
 * select ports in the tree, and Set A / Set Z puts each port and its element into the links.
 * Start: bin/client no.dravivio.client.gui.template.fabric.FabricExample
 */
public class FabricExample {

	public static void main(String[] args) {
		Client.preInit();
		final RID rid = new RID("NE-1");
		IEntityDomainManager fabric = new IEntityDomainManager() {
			// Ignores kind and where: every query yields Link-1 to Link-3, each with its Id MOID
			// and a null value for every other selected column, e.g. select {A, Z} gives rows {Id,
			// A=null, Z=null}.
			public AxxIterator query(int kind, String[] select, AttributeList where) {
				ArrayList rows = new ArrayList();
				for (int i = 1; i <= 3; i++) {
					AttributeList l = new AttributeList();
					l.add("Id", new MOID("Link", "Link-" + i, rid));
					for (int s = 0; s < select.length; s++) {
						if (!select[s].equals("Id")) {
							l.add(select[s], null);
						}
					}
					rows.add(l);
				}
				return new AxxIterator(rows);
			}

			public MBeanAttributeInfo[] getSelectInfo(int kind) {
				return new MBeanAttributeInfo[0];
			}

			public int getPreferredBatchSize() {
				return 10;
			}
		};
		CommonWindowApplicationContext ctx = new CommonWindowApplicationContext("FabricExample", FabricWindow.class);
		ctx.add(new SetAAction());
		ctx.add(new SetZAction());
		String[] actions = {"Close", "Stop", "Copy", "SelectAll"};
		ctx.addActions(actions);
		final FabricWindow window = new FabricWindow();
		// The context is set and the window registered as desktop window before initUI builds the
		// window from the action ids registered above.
		window.setApplicationContext(ctx);
		ctx.setDesktopWindow(window);
		window.initUI(actions);
		window.setTitle("Fabric example");

		DefaultMutableTreeNode root = new DefaultMutableTreeNode("Network");
		for (int n = 1; n <= 2; n++) {
			// Two elements, NE-1 and NE-2, each with four ports, e.g. Port-2-3 is port 3 of NE-2.
			MOIDTreeNode ne = new MOIDTreeNode(new MOID("NE", "NE-" + n, rid));
			for (int p = 1; p <= 4; p++) {
				ne.add(new MOIDTreeNode(new MOID("Port", "Port-" + n + "-" + p, rid)));
			}
			root.add(ne);
		}
		window.getTree().setRoot(root);

		final FabricPanel panel = new FabricPanel() {
			// A/ANE and Z/ZNE are the column pairs that setA and setZ fill from the ports selected
			// in the tree.
			public ArrayList getSelect() {
				return new ArrayList(Arrays.asList(new String[] {"A", "ANE", "Z", "ZNE"}));
			}

			public void setA() {
				setItems("A", "ANE", getSelectedFreeObjects());
			}

			public void setZ() {
				setItems("Z", "ZNE", getSelectedFreeObjects());
			}
		};
		panel.setModel(new FabricTableModel(fabric));
		window.setPanel(panel);
		window.setVisible(true);
		panel.pageWillBecomeVisible(null);
		// Loading is queued on the operation thread rather than run inline, after
		// pageWillBecomeVisible.
		ctx.getOpThread().addOp(new Operation() {
			public Object execute() {
				panel.load(null);
				return SUCCESS;
			}
		});
	}
}

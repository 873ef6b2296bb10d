/*
 * Drives the port table of the VLAN dialog. The test waits for VLAN1's port rows and picks a row
 * with a synthetic mouse press, so that Add and Delete act on that table. It then commits and
 * polls the child count of the port table object through MgtUtil until it matches. Add and delete
 * run in one test in that order, so the count goes from one to two and back to one.
 */
package no.dravivio.client.appl.vlan;

import static org.junit.Assert.assertEquals;

import java.awt.Window;
import java.util.concurrent.Callable;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import no.dravivio.client.startup.UiDriver;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.mgt.MOID;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A port row added to a VLAN is created on the stand-in by Commit, untagged, and Delete with
 * Commit removes it again.
 */
public class VLANPortTest {

	private static final String NE = "MOID[no.dravivio.im.tech.NE,NE-127.0.0.1,NE-127.0.0.1]";
	/**
	 * VLAN1's port table object; its children are the committed port rows that ports() counts.
	 */
	private static final MOID PORTS = MOID.createMOID("MOID[no.dravivio.im.tech.bridge.VlanPortTable,VlanPort-1,NE-127.0.0.1]");

	@BeforeClass
	public static void logOn() throws Exception {
		UiDriver.logOn();
	}

	static int ports() throws Exception {
		return MgtUtil.getInstance().getChildren(PORTS).length;
	}

	/** Selects the row of the table and makes the table the one the actions work on, as a click does. */
	static void pick(final JTable t, final int row) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				t.setRowSelectionInterval(row, row);
				// The press lands 5 pixels in and 2 pixels below the top of the row's first cell,
				// with no modifiers and one click; it only makes the table the active one, since
				// the selection is set on the line above.
				t.dispatchEvent(new java.awt.event.MouseEvent(t, java.awt.event.MouseEvent.MOUSE_PRESSED,
						System.currentTimeMillis(), 0, 5, t.getCellRect(row, 0, true).y + 2, 1, false));
			}
		});
	}

	@Test
	public void aPortIsAddedAndDeleted() throws Exception {
		UiDriver.runLater("VLANDialog.Run(ne:'" + NE + "')");
		final Window w = UiDriver.window("VLAN settings");
		final JTable ports = UiDriver.waitFor("the ports of VLAN1", new Callable<JTable>() {
			public JTable call() {
				// Customer in the second showing table marks VLAN1's ports as loaded.
				return VLANDialogTest.tables(w).size() > 1 && VLANDialogTest.text(VLANDialogTest.tables(w).get(1)).contains("Customer")
						? VLANDialogTest.tables(w).get(1) : null;
			}
		});
		// Picking row 0 makes Add act on the port table and not on the VLAN table.
		pick(ports, 0);
		UiDriver.click(w, "Add");
		UiDriver.waitFor("the new port row", new Callable<Boolean>() {
			public Boolean call() {
				return ports.getModel().getRowCount() == 2;
			}
		});
		UiDriver.click(w, "Commit");
		UiDriver.waitFor("two ports on the stand-in", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return ports() == 2;
			}
		});
		// The second child is taken as the added port, and its Tagging must read Untagged.
		MOID added = MgtUtil.getInstance().getChildren(PORTS)[1];
		assertEquals("Untagged", String.valueOf(MgtUtil.getInstance().getAttribute(added, "Tagging")));

		// Picks the added row so Delete removes it and the original port stays.
		pick(ports, 1);
		UiDriver.click(w, "Delete");
		UiDriver.click(w, "Commit");
		UiDriver.waitFor("one port on the stand-in", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return ports() == 1;
			}
		});
	}
}

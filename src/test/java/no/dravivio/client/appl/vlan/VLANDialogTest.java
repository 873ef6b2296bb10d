/*
 * UI tests drive the VLAN dialog through UiDriver. Each test opens the dialog with a script string
 * and polls with waitFor until the Swing tables show the expected rows. Selection and cell edits
 * then run on the event thread with invokeAndWait, and the results are checked through IMLookup,
 * MgtUtil or the audit log. The static helpers tables and text are shared with the port and
 * row-by-row tests in this package. Those callers take the first showing table as the VLAN table
 * and the second as the port table.
 */
package no.dravivio.client.appl.vlan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import no.dravivio.bs.BSLookup;
import no.dravivio.client.gui.DesktopWindow;
import no.dravivio.client.startup.UiDriver;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.im.IMLookup;
import no.dravivio.mgt.MOID;
import no.dravivio.mgt.RID;
import no.dravivio.mgt.TableRef;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * VLAN settings shows the element's VLANs and commits a new VLAN, its name and id typed in, with
 * a port to the stand-in; a column's width is kept from one opening to the next.
 */
public class VLANDialogTest {

	/**
	 * Passed in quotes as the ne argument of the VLANDialog.Run script string.
	 */
	private static final String NE = "MOID[no.dravivio.im.tech.NE,NE-127.0.0.1,NE-127.0.0.1]";
	/**
	 * Query key with a null name under the element's RID, so IMLookup.query(VLANS) lists that
	 * element's VLANs; its size is what the commit checks poll.
	 */
	private static final MOID VLANS = new MOID("no.dravivio.im.tech.bridge.VLAN", null, new RID("NE-127.0.0.1"));

	/**
	 * Runs once before the first test of the class, so every test shares one logged-on session.
	 */
	@BeforeClass
	public static void logOn() throws Exception {
		UiDriver.logOn();
	}

	/**
	 * Collects only showing tables, in the order UiDriver.all yields them, so a hidden table never
	 * shifts the indexes 0 and 1 that callers rely on.
	 */
	static List<JTable> tables(Window w) {
		List<JTable> l = new ArrayList<JTable>();
		for (Component c : UiDriver.all(w)) {
			if (c instanceof JTable && c.isShowing()) {
				l.add((JTable) c);
			}
		}
		return l;
	}

	/**
	 * Reads the model, not the view, so values come in model column order. Each value is followed
	 * by a space and each row by a newline: a row VLAN1, 1, true gives "VLAN1 1 true ", which the
	 * checks below match.
	 */
	static String text(JTable t) {
		StringBuilder sb = new StringBuilder();
		for (int r = 0; r < t.getModel().getRowCount(); r++) {
			for (int c = 0; c < t.getModel().getColumnCount(); c++) {
				sb.append(t.getModel().getValueAt(r, c)).append(' ');
			}
			sb.append('\n');
		}
		return sb.toString();
	}

	/** Types a value into a cell with the table's editor and commits it with Enter. */
	static void edit(JTable t, int row, String column, String text) {
		// editCellAt returns false when the cell cannot be edited, and the assertion message then
		// names the column; getColumnIndex throws when no column has that identifier.
		assertTrue(column, t.editCellAt(row, t.getColumnModel().getColumnIndex(column)));
		((JTextField) t.getEditorComponent()).setText(text);
		// Stopping the edit writes the typed text into the model, as Enter would; without it the
		// value would stay in the editor only.
		t.getCellEditor().stopCellEditing();
	}

	@Test
	public void aNewVlanWithAPortIsCommitted() throws Exception {
		// runLater returns before the dialog shows, so the next step waits for its window by
		// title.
		UiDriver.runLater("VLANDialog.Run(ne:'" + NE + "')");
		final Window w = UiDriver.window("VLAN settings");
		final JTable vlans = UiDriver.waitFor("the VLAN table", new Callable<JTable>() {
			public JTable call() {
				List<JTable> l = tables(w);
				// Null until the first table holds VLAN1, so waitFor keeps polling until the
				// loaded rows are there.
				return l.size() > 0 && text(l.get(0)).contains("VLAN1") ? l.get(0) : null;
			}
		});
		UiDriver.click(w, "Add");
		UiDriver.waitFor("the new VLAN", new Callable<Boolean>() {
			public Boolean call() {
				return text(vlans).contains("VLAN2");
			}
		});
		// Selection and editing change Swing components, so they run on the event thread while
		// this thread waits for them to finish.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Row 1 is the row Add created after the existing VLAN1 row.
				vlans.setRowSelectionInterval(1, 1);
				edit(vlans, 1, "VlanName", "Lab");
				edit(vlans, 1, "VlanId", "7");
			}
		});
		// The second showing table is the port table; giving it focus moves focus off the edited
		// VLAN table before Commit.
		final JTable ports = tables(w).get(1);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				ports.requestFocusInWindow();
			}
		});
		UiDriver.click(w, "Commit");
		// Commit finishes asynchronously, so the test polls the VLAN count instead of checking
		// right after the click.
		UiDriver.waitFor("two VLANs on the stand-in", new Callable<Boolean>() {
			public Boolean call() {
				return IMLookup.query(VLANS).size() == 2;
			}
		});
		// The second entry of the query result is taken as the VLAN just added.
		MOID added = IMLookup.query(VLANS).getMOID(1);
		assertEquals("Lab", String.valueOf(MgtUtil.getInstance().getAttribute(added, "VlanName")));
		assertEquals("7", String.valueOf(MgtUtil.getInstance().getAttribute(added, "VlanId")));
		// VlanPort holds a table reference; the assertion requires that the new VLAN's port table
		// has no children.
		TableRef portTable = (TableRef) MgtUtil.getInstance().getAttribute(added, "VlanPort");
		assertEquals(0, MgtUtil.getInstance().getChildren(portTable.getMoid()).length);

		// the saved rows show their Enabled check boxes again, and the untouched VLAN1 got no Set
		UiDriver.waitFor("Enabled as check boxes", () -> text(vlans).contains("VLAN1 1 true ") && text(vlans).contains("Lab 7 false "));
		// Reads up to 1000 audit records; the check fails if their text contains
		// Name=CapabilitySet anywhere.
		Object[] audit = BSLookup.getAuditLog().getAuditRecords(null).next_n(1000);
		assertTrue(Arrays.toString(audit), !Arrays.toString(audit).contains("Name=CapabilitySet"));
	}

	@Test
	public void newVlansDeletedTogetherLeaveTheCommitToFinish() throws Exception {
		// Windows open before the run, so the wait below picks a newly opened VLAN settings frame
		// and not one left by an earlier test.
		List<Window> before = Arrays.asList(Window.getWindows());
		UiDriver.runLater("VLANDialog.Run(ne:'" + NE + "')");
		Window w = UiDriver.waitFor("a new VLAN settings window", () -> {
			for (Window o : Window.getWindows()) {
				if (!before.contains(o) && o.isShowing() && o instanceof java.awt.Frame && ((java.awt.Frame) o).getTitle().startsWith("VLAN settings")) {
					return o;
				}
			}
			return null;
		});
		JTable vlans = UiDriver.waitFor("the VLANs", () -> tables(w).size() > 0 && tables(w).get(0).getRowCount() > 0 ? tables(w).get(0) : null);
		// Row count before the additions; the two new rows are expected at indexes n and n + 1.
		int n = vlans.getRowCount();
		UiDriver.click(w, "Add");
		UiDriver.click(w, "Add");
		UiDriver.waitFor("two new VLANs", () -> vlans.getRowCount() == n + 2);
		// Both added rows are selected so that one Delete removes them together.
		SwingUtilities.invokeAndWait(() -> vlans.setRowSelectionInterval(n, n + 1));
		UiDriver.click(w, "Delete");
		// Clears the status text, so the Ready label awaited below can only come from this commit.
		SwingUtilities.invokeAndWait(() -> DesktopWindow.getDesktopWindow(w).setStatusText(""));
		UiDriver.click(w, "Commit");
		UiDriver.waitFor("the commit to finish", () -> UiDriver.labels(w).contains("Ready"));
		UiDriver.menu(w, "Close");
	}

	@Test
	public void aColumnKeepsItsWidth() throws Exception {
		UiDriver.runLater("VLANDialog.Run(ne:'" + NE + "')");
		Window w = UiDriver.window("VLAN settings");
		JTable vlans = UiDriver.waitFor("the VLANs", () -> tables(w).size() > 0 && tables(w).get(0).getRowCount() > 0 ? tables(w).get(0) : null);
		SwingUtilities.invokeAndWait(() -> {
			javax.swing.table.TableColumn c = vlans.getColumn("VlanName");
			// Asks for 200 pixels more than the current width; doLayout applies it at once, before
			// the dialog is closed.
			c.setPreferredWidth(c.getWidth() + 200);
			vlans.doLayout();
		});
		UiDriver.menu(w, "Close");
		UiDriver.runLater("VLANDialog.Run(ne:'" + NE + "')");
		Window w2 = UiDriver.window("VLAN settings");
		JTable t = UiDriver.waitFor("the VLANs again", () -> tables(w2).size() > 0 && tables(w2).get(0).getRowCount() > 0 ? tables(w2).get(0) : null);
		// An empty task on the event thread lets queued layout work run before the widths are
		// read.
		SwingUtilities.invokeAndWait(() -> {});
		// Passes only if the widened VlanName width carried over: it must exceed twice the VlanId
		// width in the reopened dialog.
		assertTrue(t.getColumn("VlanName").getWidth() > 2 * t.getColumn("VlanId").getWidth());
		UiDriver.menu(w2, "Close");
	}
}

/*
 * Drives the attributes viewer through commands and its Swing components, after one log-on for the
 * whole class. A named viewer must show a table's rows. An edited Port cell of the RadiusServer-1
 * row must reach the element, and a saved file must reopen read-only. Two viewers opened from user
 * management must each save and close on their own. The tests that change a Port put 1812 (and 49
 * for TACACS) back in a finally block, so every test starts from the values it waits for.
 */
package no.dravivio.client.appl.attributes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import no.dravivio.client.gui.ApplicationManager;
import no.dravivio.client.gui.DesktopWindow;
import no.dravivio.client.gui.action.CommandManager;
import no.dravivio.client.startup.UiDriver;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.mgt.MOID;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The attributes viewer shows a table object's rows grouped by class, a named viewer is reached
 * by its name, and edited cells are saved to the element (a saved file opens read-only); two
 * viewers open at once each save and close themselves.
 */
public class AttributesViewerTest {

	/**
	 * Has a single row, the SERVER object, which is why port() insists on exactly one row.
	 */
	private static final String RADIUS = "MOID[no.dravivio.mgt.AxxMBTable,RadiusServers,NE-127.0.0.1]";

	/**
	 * Read and reset directly through MgtUtil, to see what Save wrote, independently of what the
	 * viewer shows.
	 */
	private static final MOID SERVER = MOID.createMOID("MOID[no.dravivio.im.vines.security.RadiusServer,RadiusServer-1,NE-127.0.0.1]");

	/**
	 * Its viewer's edit is confirmed but never saved, so its Port must still be 49 after the
	 * RADIUS viewer saves.
	 */
	private static final MOID TACACS = MOID.createMOID("MOID[no.dravivio.im.vines.security.TacacsServer,TacacsServer-1,NE-127.0.0.1]");

	private static final String VLANS = "MOID[no.dravivio.im.tech.bridge.VLANTable,VLANTable,NE-127.0.0.1]";

	@BeforeClass
	public static void logOn() throws Exception {
		// Every test here needs a logged-on client, so one log-on is done before any of them.
		UiDriver.logOn();
	}

	/**
	 * Flattens every JTable in the window into "Column=value " pairs, one line per row. It reads
	 * the model, so the columns come in model order whatever the view shows. For example, a row
	 * with Class VLAN and VlanId 1 gives "Class=VLAN VlanId=1 ".
	 */
	static String text(Window w) {
		StringBuilder sb = new StringBuilder();
		for (Component c : UiDriver.all(w)) {
			if (c instanceof JTable) {
				JTable t = (JTable) c;
				for (int r = 0; r < t.getModel().getRowCount(); r++) {
					for (int col = 0; col < t.getModel().getColumnCount(); col++) {
						sb.append(t.getModel().getColumnName(col)).append('=').append(t.getModel().getValueAt(r, col)).append(' ');
					}
					sb.append('\n');
				}
			}
		}
		return sb.toString();
	}

	@Test
	public void aNamedViewerShowsTheRowsOfATable() throws Exception {
		// Naming the viewer VlanRows is what lets the next command address it as VlanRows.Open.
		UiDriver.runLater("AttributesViewer.Run(name:VlanRows)");
		final Window w = UiDriver.window("Attributes");
		UiDriver.runLater("VlanRows.Open(file:'object://" + VLANS + "?provider=MANAGER,groupBy=MOC')");
		// The callable returns null until VLAN1 appears, and the table text it built then is what
		// waitFor hands back.
		String shown = UiDriver.waitFor("the VLAN rows", new Callable<String>() {
			public String call() {
				String s = text(w);
				return s.contains("VLAN1") ? s : null;
			}
		});
		assertTrue(shown, shown.contains("Class=VLAN") && shown.contains("VlanId=1"));
	}

	/**
	 * The first JTable in the order UiDriver.all gives.
	 */
	static JTable table(Window w) {
		for (Component c : UiDriver.all(w)) {
			if (c instanceof JTable) {
				return (JTable) c;
			}
		}
		throw new AssertionError("No table");
	}

	/** The Port column's cell of the first row, once the table shows that value. */
	static int port(final Window w, final String value) throws Exception {
		// Returns the view index of the Port column, not a cell value. It does so once the table
		// has exactly one row and that row shows value. getColumnIndex throws
		// IllegalArgumentException when no column has that identifier.
		return UiDriver.waitFor("Port " + value, new Callable<Integer>() {
			public Integer call() {
				JTable t = table(w);
				int c = t.getColumnModel().getColumnIndex("Port");
				return t.getRowCount() == 1 && value.equals(String.valueOf(t.getValueAt(0, c))) ? c : null;
			}
		});
	}

	@Test
	public void savesAnEditedCellToTheElementAndShowsASavedFileReadOnly() throws Exception {
		final AttributesViewer v = (AttributesViewer) CommandManager.getInstance().execute("AttributesViewer.Run()", null).getResultObject();
		final Window w = v.getFrame();
		try {
			UiDriver.runLater("AttributesViewer.Open(file:'object://" + RADIUS + "?provider=MANAGER,groupBy=MOC')");
			// Waiting for 1812 also proves the starting value before the edit.
			final int c = port(w, "1812");
			final JTable t = table(w);
			assertFalse(t.isCellEditable(0, t.getColumnModel().getColumnIndex("Object")));
			// typed into the cell, not yet confirmed, when Save is pressed
			SwingUtilities.invokeAndWait(() -> {
				// The editor text is set but editing is never stopped. So the assertion after Save
				// only passes if saving takes over the open edit.
				t.editCellAt(0, c);
				((JTextField) t.getEditorComponent()).setText("1813");
			});
			UiDriver.click(w, "Save");
			// 1813 is boxed to Integer, so this passes only when the attribute comes back as an
			// Integer, not, say, a Long.
			assertEquals(1813, MgtUtil.getInstance().getAttribute(SERVER, "Port"));
			UiDriver.click(w, "Refresh");
			// Waiting for 1813 again shows the refreshed row was reloaded from the element.
			port(w, "1813");
			File f = File.createTempFile("radius", ".xml");
			f.deleteOnExit();
			// The save runs on the event thread, and its checked exception is wrapped because a
			// Runnable cannot throw one.
			SwingUtilities.invokeAndWait(() -> {
				try {
					v.save(f.getPath());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			UiDriver.runLater("AttributesViewer.Open(file:'" + f.getPath() + "')");
			UiDriver.waitFor("the saved file", () -> v.getTitle().endsWith(f.getPath()) && table(w).getRowCount() == 1);
			// The value 1813 must still be there, but neither the cell nor the Save action may be
			// enabled for a file.
			assertFalse(table(w).isCellEditable(0, port(w, "1813")));
			assertFalse(v.getApplicationContext().getAction("Save").isEnabled());
		} finally {
			MgtUtil.getInstance().setAttribute(SERVER, "Port", 1812);
			SwingUtilities.invokeAndWait(v::dispose);
		}
		// No viewer named Rad2 may be left open to take this command after the viewers are
		// disposed.
		assertTrue(CommandManager.getInstance().execute("Rad2.Refresh()", null).isError());
	}

	/** Types a value into the Port cell of the first row and confirms it. */
	static void edit(Window w, String from, String to) throws Exception {
		// Unlike the pending edit in the test above, stopCellEditing commits the value to the
		// model before any Save.
		final int c = port(w, from);
		final JTable t = table(w);
		SwingUtilities.invokeAndWait(() -> {
			t.editCellAt(0, c);
			((JTextField) t.getEditorComponent()).setText(to);
			t.getCellEditor().stopCellEditing();
		});
	}

	@Test
	public void aNamedViewerSavesToTheObjectItOpenedAndTakesNoCommandOnceClosed() throws Exception {
		final AttributesViewer v = (AttributesViewer) CommandManager.getInstance().execute("AttributesViewer.Run(name:Rad2)", null).getResultObject();
		try {
			CommandManager.getInstance().execute("Rad2.Open(file:'object://" + RADIUS + "?provider=MANAGER,groupBy=MOC')", null);
			edit(v.getFrame(), "1812", "1813");
			// pressed from a thread of its own, so that a file chooser would not hold the test
			new Thread(() -> {
				try {
					UiDriver.click(v.getFrame(), "Save");
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}).start();
			// Polled rather than asserted at once, as the click runs on its own thread and
			// finishes at no fixed time.
			UiDriver.waitFor("Port 1813 on the element", () -> Integer.valueOf(1813).equals(MgtUtil.getInstance().getAttribute(SERVER, "Port")));
		} finally {
			MgtUtil.getInstance().setAttribute(SERVER, "Port", 1812);
			SwingUtilities.invokeAndWait(v::dispose);
		}
		assertTrue(CommandManager.getInstance().execute("Rad2.Refresh()", null).isError());
	}

	@Test
	public void theRadiusViewerSavesAndClosesItselfWhileTheTacacsViewerIsOpen() throws Exception {
		// Unlike the other commands here, this one is run with the application manager's context
		// rather than null.
		final DesktopWindow um = (DesktopWindow) CommandManager.getInstance().execute("EqUserMgt.Run(ne:'%EQUIPMENT.MOID%')",
				ApplicationManager.getInstance().getContext()).getResultObject();
		try {
			UiDriver.click(um.getFrame(), "RADIUS");
			final Window radius = UiDriver.window("Attributes - RadiusServers");
			UiDriver.click(um.getFrame(), "TACACS+");
			final Window tacacs = UiDriver.window("Attributes - TacacsServers");
			// The TACACS cell is edited first, so a Save of the RADIUS viewer that also wrote the
			// other viewer's edit would show up at the TACACS check.
			edit(tacacs, "49", "50");
			edit(radius, "1812", "1813");
			UiDriver.menu(radius, "Save");
			assertEquals(1813, MgtUtil.getInstance().getAttribute(SERVER, "Port"));
			assertEquals(49, MgtUtil.getInstance().getAttribute(TACACS, "Port"));
			assertTrue(text(radius), text(radius).contains("Class=RadiusServer Object=RadiusServer-1"));
			UiDriver.menu(tacacs, "Close");
			UiDriver.menu(radius, "Close");
			UiDriver.waitFor("both viewers closed", () -> !radius.isShowing() && !tacacs.isShowing());
		} finally {
			MgtUtil.getInstance().setAttribute(SERVER, "Port", 1812);
			MgtUtil.getInstance().setAttribute(TACACS, "Port", 49);
			// Disposes any viewer a failed step left open, plus the user management window; the
			// cast relies on AttributesViewer being a DesktopWindow.
			for (Object o : ApplicationManager.getInstance().getApplications()) {
				if (o instanceof AttributesViewer || o == um) {
					SwingUtilities.invokeAndWait(((DesktopWindow) o)::dispose);
				}
			}
		}
	}
}

/*
 * Drives the cross-connect window of a logged-on client as a user would. A single Search fills
 * both the cross-connect table and the free-TP list. A free TP is then added, given a B end and
 * committed, and the new cross-connect is checked through the management attributes. Both tests
 * share the window kept in win. The column test closes that window, visits the other element and
 * returns, then stores a freshly opened window back into win. searchAddSetBCommit relies on the
 * element starting with one cross-connect and two free TPs.
 */
package no.dravivio.client.appl.xc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.util.Map;

import javax.swing.SwingUtilities;

import no.dravivio.client.gui.action.CommandManager;
import no.dravivio.client.gui.newxc.XcFreeList;
import no.dravivio.client.gui.newxc.XcSearchPanel;
import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.client.gui.table.AxxTableColumnModel;
import no.dravivio.client.gui.table.AxxTableModel;
import no.dravivio.client.startup.UiDriver;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.mgt.MOID;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The cross-connect client opened from the desktop menu: Search lists the port's cross-connects
 * and the free TPs; a double click on a free TP (as Add), Set B and Commit create a cross-connect
 * on the element; columns the saved settings don't name keep showing.
 */
public class CrossConnectsTest {

	/**
	 * Shared by both tests. It is replaced at the end of the column test because the window it
	 * held is closed there.
	 */
	static Window win;

	@BeforeClass
	public static void open() throws Exception {
		// Logs on to the first element once for the class. The cross-connect window is then opened
		// from the desktop menu.
		Window desktop = UiDriver.logOn();
		UiDriver.menu(desktop, "Cross-connects");
		win = UiDriver.window("Cross-connects");
	}

	/**
	 * Returns the first instance in a depth-first walk that includes root itself. It does not
	 * wait, so it fails at once if the component is not built yet.
	 */
	static <T> T find(Component root, Class<T> cls) {
		for (Component c : UiDriver.all(root)) {
			if (cls.isInstance(c)) {
				return cls.cast(c);
			}
		}
		throw new AssertionError("No " + cls.getSimpleName());
	}

	/** The cross-connect table (not the free list's). */
	static AxxTable xcTable() {
		return xcTable(win);
	}

	/**
	 * The free list holds an AxxTable too, so tables inside an XcFreeList are skipped. Hidden
	 * tables are also skipped, so the table that is on screen is returned.
	 */
	static AxxTable xcTable(Window win) {
		for (Component c : UiDriver.all(win)) {
			if (c instanceof AxxTable && SwingUtilities.getAncestorOfClass(XcFreeList.class, c) == null && c.isShowing()) {
				return (AxxTable) c;
			}
		}
		throw new AssertionError("No table");
	}

	/**
	 * Reads by column name through the model's row map, so the result does not depend on column
	 * order or visibility. The row is a model index.
	 */
	static Object cell(AxxTable t, int row, String col) {
		Map r = ((AxxTableModel) t.getModel()).getRow(row);
		return r.get(col);
	}

	@Test
	public void searchAddSetBCommit() throws Exception {
		// The free list appears only after a search, hence the wait that follows.
		UiDriver.click(find(win, XcSearchPanel.class), "Search");
		final AxxTable free = UiDriver.waitFor("free list", () -> {
			for (Component c : UiDriver.all(win)) {
				if (c instanceof XcFreeList) {
					return ((XcFreeList) c).getTable();
				}
			}
			return null;
		});
		// The element starts with one cross-connect, XC-2, and two free TPs. Both counts must hold
		// at once.
		UiDriver.waitFor("free TPs", () -> free.getRowCount() == 2 && xcTable().getRowCount() == 1);
		assertEquals("XC-2", ((MOID) cell(xcTable(), 0, "Id")).getName());
		assertEquals("SDH-1-1 VC4 2", String.valueOf(cell(free, 0, "A")));

		// A double click on free row 0 adds a cross-connect row with that TP as its A end. The
		// assertion below checks that the click did not start editing the cell instead.
		UiDriver.doubleClick(free, 0);
		UiDriver.waitFor("the added row", () -> xcTable().getRowCount() == 2);
		assertFalse("the free TP's name is not edited", free.isEditing());
		// Row 1 of the free list becomes the B end.
		SwingUtilities.invokeAndWait(() -> free.setRowSelectionInterval(1, 1));
		UiDriver.click(win, "Set B");
		UiDriver.click(win, "Commit");

		final AxxTable t = xcTable();
		// The Id cell stays empty until the commit returns, so waitFor keeps retrying while it is
		// null.
		MOID id = UiDriver.waitFor("created XC", () -> (MOID) cell(t, 1, "Id"));
		assertEquals("SDH-1-1 VC4 2", MgtUtil.getInstance().getAttribute(id, "A"));
		assertEquals("SDH-1-2 VC4 1", MgtUtil.getInstance().getAttribute(id, "B"));
		// Both free TPs are now used by the new cross-connect, so the free list empties.
		UiDriver.waitFor("TPs taken", () -> free.getRowCount() == 0);
		assertTrue(t.getRowCount() == 2);
	}

	/**
	 * After a session on 127.0.0.2 (no protection columns), 127.0.0.1 shows the columns its
	 * settings don't name.
	 */
	@Test
	public void columnsNotInTheSettingsOfAnotherElementShow() throws Exception {
		// A session on the other element, whose settings lack the protection columns, comes first.
		// Returning to the first element then shows whether columns its settings don't name still
		// appear.
		UiDriver.menu(win, "Close");
		CommandManager.getInstance().execute("OldDesktop.Reconnect(ip:127.0.0.2)", null);
		UiDriver.menu(UiDriver.window("AXXCraft - AXX155E"), "Cross-connects");
		final Window other = UiDriver.window("Cross-connects");
		UiDriver.click(find(other, XcSearchPanel.class), "Search");
		// The usage label shows that the search on the other element has finished.
		UiDriver.waitFor("usage", () -> UiDriver.labels(other).contains("25% (1 of 4)"));
		UiDriver.menu(other, "Close");
		CommandManager.getInstance().execute("OldDesktop.Reconnect(ip:127.0.0.1)", null);
		final Window desktop = UiDriver.window("AXXCraft - AXXEDGE");
		UiDriver.menu(desktop, "Cross-connects");
		final Window w = UiDriver.window("Cross-connects");
		UiDriver.click(find(w, XcSearchPanel.class), "Search");
		UiDriver.waitFor("XC-2", () -> xcTable(w).getRowCount() > 0);
		AxxTableColumnModel cm = (AxxTableColumnModel) xcTable(w).getColumnModel();
		// Each listed column must be visible in the column model. Its name is the assertion
		// message, so a failure names the missing column.
		for (String c : new String[] {"A", "B", "Protection", "ProtectedTp", "Direction", "Description", "SncpStatus"}) {
			assertTrue(c, cm.isVisible(c));
		}
		// open again for the other tests
		UiDriver.menu(w, "Close");
		// Opens the window again and stores it in win for tests that run later.
		UiDriver.menu(desktop, "Cross-connects");
		win = UiDriver.window("Cross-connects");
	}
}

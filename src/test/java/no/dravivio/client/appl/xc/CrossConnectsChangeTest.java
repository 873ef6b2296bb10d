/*
 * Tests edits in the cross-connect window that CrossConnectsTest.open() opens for the class. The
 * helpers pick a type in the search panel and search (vc12), switch to a group tab and wait for
 * its free list (tab), and count the leg table's rows (legRows). Others focus a table so keyboard
 * actions act on it, or refresh while declining to save. Each test begins with vc12(2) on the same
 * window, so whatever a test commits is there for the next one.
 */
package no.dravivio.client.appl.xc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static no.dravivio.client.appl.xc.CrossConnectsTest.cell;
import static no.dravivio.client.appl.xc.CrossConnectsTest.find;
import static no.dravivio.client.appl.xc.CrossConnectsTest.win;
import static no.dravivio.client.appl.xc.CrossConnectsTest.xcTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import no.dravivio.client.appl.xc.bc.LegTableModel;
import no.dravivio.client.gui.AxxTabScrollBar;
import no.dravivio.client.gui.newxc.XcFreeList;
import no.dravivio.client.gui.newxc.XcSearchPanel;
import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.client.gui.table.AxxTableModel;
import no.dravivio.client.startup.UiDriver;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Cross-connects changed in the window (opened from the desktop menu): a pasted one is listed in
 * the tab it was copied from, with its legs, after Refresh; a broadcast given one leg TP twice is
 * refused and kept as it was; a refused commit keeps none of its changes; the rows of Select All
 * are coloured while the table has no focus.
 */
public class CrossConnectsChangeTest {

	/**
	 * Found once in open(); vc12 reuses it in every test.
	 */
	static XcSearchPanel search;

	@BeforeClass
	public static void open() throws Exception {
		CrossConnectsTest.open();
		search = UiDriver.waitFor("search", () -> find(win, XcSearchPanel.class));
	}

	/** Searches SDH-1-1's cross-connects of the type and shows their Vc12 tab. */
	static AxxTable vc12(int type) throws Exception {
		// The type combo is the first combo in the search panel whose first item is an Integer;
		// get() throws if none matches.
		final JComboBox types = UiDriver.all(search).stream().filter(c -> c instanceof JComboBox)
				.map(c -> (JComboBox) c).filter(c -> c.getItemCount() > 0 && c.getItemAt(0) instanceof Integer)
				.findFirst().get();
		SwingUtilities.invokeAndWait(() -> types.setSelectedItem(Integer.valueOf(type)));
		// Waits half a second between choosing the type and clicking Search.
		Thread.sleep(500);
		UiDriver.click(search, "Search");
		tab("Vc12");
		// Returns once the tab's cross-connect table has rows; tab has already waited for its free
		// list.
		return UiDriver.waitFor("Vc12 rows", () -> xcTable().getRowCount() > 0 ? xcTable() : null);
	}

	/** Shows a group tab once its free TPs are listed (they are read after its cross-connects). */
	static AxxTable tab(String name) throws Exception {
		// Polls for a showing tab bar that has a page with the given name.
		final AxxTabScrollBar tabs = UiDriver.waitFor("tabs", () -> {
			for (Component c : UiDriver.all(win)) {
				if (c instanceof AxxTabScrollBar && c.isShowing() && Arrays.asList(((AxxTabScrollBar) c).getPageNames()).contains(name)) {
					return (AxxTabScrollBar) c;
				}
			}
			return null;
		});
		SwingUtilities.invokeAndWait(() -> tabs.setSelectedName(name));
		final AxxTable free = find(win, XcFreeList.class).getTable();
		// The free list counts as ready when its first A cell contains the upper-cased tab name:
		// Vc12 needs VC12 there, so a list left from the previous tab is not taken.
		UiDriver.waitFor(name + " free TPs", () -> free.getRowCount() > 0 && String.valueOf(cell(free, 0, "A")).contains(name.toUpperCase()));
		return xcTable();
	}

	/** The rows of the shown leg table. */
	static int legRows() {
		// Row count of the first showing table with a LegTableModel, or -1 while none shows, so a
		// wait on a positive count also waits for the leg table to appear.
		for (Component c : UiDriver.all(win)) {
			if (c instanceof AxxTable && c.isShowing() && ((AxxTable) c).getModel() instanceof LegTableModel) {
				return ((AxxTable) c).getRowCount();
			}
		}
		return -1;
	}

	/** Gives a table the focus, as a click in it does: copy, paste and delete act on it. */
	static void focus(AxxTable t) throws Exception {
		SwingUtilities.invokeAndWait(() -> t.requestFocus());
		// requestFocus is only a request, so the wait checks that the table really holds focus.
		UiDriver.waitFor("focus", () -> t.hasFocus());
	}

	/** Refresh, not saving the changes. */
	static void refreshUnsaved() throws Exception {
		// The click runs on its own thread because the save question it raises would hold up this
		// one; this thread then answers No in that dialog.
		new Thread(() -> {
			try {
				UiDriver.click(win, "Refresh");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}).start();
		UiDriver.click(UiDriver.optionPane("save the changes"), "No");
	}

	/**
	 * The first row map of the model; legTpTwiceIsRefused compares it by identity to tell a
	 * reloaded model from the old one.
	 */
	static Map row0(AxxTable t) {
		return ((AxxTableModel) t.getModel()).getRow(0);
	}

	@Test
	public void pastedCrossConnectKeepsItsGroupAndLegs() throws Exception {
		final AxxTable t = vc12(2);
		SwingUtilities.invokeAndWait(() -> t.setRowSelectionInterval(0, 0));
		final String a = String.valueOf(cell(t, 0, "A"));
		// Leg count of the first cross-connect, compared again after the paste and Refresh.
		final int legs = UiDriver.waitFor("its legs", () -> legRows() > 0 ? legRows() : null);
		focus(t);
		// Copies the row before it is deleted and committed, so the clipboard holds a
		// cross-connect the element no longer has.
		UiDriver.ctrlKey(t, KeyEvent.VK_C);
		UiDriver.click(win, "Delete");
		UiDriver.click(win, "Commit");
		UiDriver.waitFor("deleted", () -> ((AxxTableModel) t.getModel()).getRowIndex("A", a) == -1);
		// pasted in the Vc4 tab, with a row added there (and dropped) to select
		final AxxTable free = find(win, XcFreeList.class).getTable();
		// In the Vc4 tab a free TP is added as a row so the table has a row to select; the paste
		// then makes two rows.
		tab("Vc4");
		SwingUtilities.invokeAndWait(() -> free.setRowSelectionInterval(0, 0));
		UiDriver.click(win, "Add");
		focus(t);
		UiDriver.ctrlKey(t, KeyEvent.VK_V);
		UiDriver.waitFor("pasted", () -> t.getRowCount() == 2);
		// Deletes row 0 before the commit; the wait then needs exactly one committed row with an
		// Id.
		SwingUtilities.invokeAndWait(() -> t.setRowSelectionInterval(0, 0));
		UiDriver.click(win, "Delete");
		UiDriver.click(win, "Commit");
		UiDriver.waitFor("committed", () -> t.getRowCount() == 1 && cell(t, 0, "Id") != null);
		// After Refresh the pasted cross-connect is looked up by its A value in the Vc12 tab.
		UiDriver.click(win, "Refresh");
		final AxxTable vc12 = tab("Vc12");
		final int row = UiDriver.waitFor("the pasted cross-connect in Vc12", () -> {
			int i = ((AxxTableModel) vc12.getModel()).getRowIndex("A", a);
			return i == -1 ? null : i;
		});
		SwingUtilities.invokeAndWait(() -> vc12.setRowSelectionInterval(row, row));
		// Its leg count must match the count recorded before the copy.
		UiDriver.waitFor("its legs", () -> legRows() == legs);
	}

	@Test
	public void legTpTwiceIsRefused() throws Exception {
		final AxxTable bc = vc12(2);
		SwingUtilities.invokeAndWait(() -> bc.setRowSelectionInterval(0, 0));
		final AxxTable free = find(win, XcFreeList.class).getTable();
		UiDriver.waitFor("free TPs", () -> free.getRowCount() > 0);
		// The same first free TP is added as a leg twice.
		for (int i = 0; i < 2; i++) {
			SwingUtilities.invokeAndWait(() -> free.setRowSelectionInterval(0, 0));
			UiDriver.click(win, "Add leg");
		}
		// Kept to detect the reload: after Refresh, row 0's map must be a different object.
		final Map before = row0(bc);
		UiDriver.click(win, "Commit");
		// The refusal message must appear, and OK closes it.
		UiDriver.click(UiDriver.optionPane("is used twice by the cross-connect"), "OK");
		refreshUnsaved();
		final AxxTable t = UiDriver.waitFor("refreshed", () -> xcTable().getRowCount() > 0 && row0(xcTable()) != before ? xcTable() : null);
		SwingUtilities.invokeAndWait(() -> t.setRowSelectionInterval(0, 0));
		// After the refresh the broadcast shows only the two legs it had before.
		UiDriver.waitFor("the two legs it had", () -> legRows() == 2);
	}

	@Test
	public void refusedCommitKeepsNoneOfItsChanges() throws Exception {
		final AxxTable bc = vc12(2);
		final AxxTable free = find(win, XcFreeList.class).getTable();
		// Row count before the Add; the committed new broadcast is expected at row n.
		final int n = bc.getRowCount();
		final Object a = cell(free, 0, "A");
		SwingUtilities.invokeAndWait(() -> free.setRowSelectionInterval(0, 0));
		UiDriver.click(win, "Add");
		UiDriver.click(win, "Commit");
		// Waits until row n has an Id and the free list's first A has changed, which shows that
		// the TP taken by the new broadcast left the free list.
		UiDriver.waitFor("a second broadcast", () -> cell(bc, n, "Id") != null && !String.valueOf(a).equals(String.valueOf(cell(free, 0, "A"))));
		final String tp = String.valueOf(cell(free, 0, "A"));
		// Rows n - 1 and n, the last earlier broadcast and the new one, each get the same free TP
		// as a leg, so the commit is refused.
		for (int r = n - 1; r <= n; r++) {
			final int row = r;
			SwingUtilities.invokeAndWait(() -> {
				bc.setRowSelectionInterval(row, row);
				free.setRowSelectionInterval(0, 0);
			});
			UiDriver.click(win, "Add leg");
		}
		UiDriver.click(win, "Commit");
		UiDriver.click(UiDriver.optionPane("is used by another cross-connect"), "OK");
		// The old model is kept so the wait below accepts only a model reloaded by Refresh in
		// which the TP is listed as free again, showing that neither leg was kept.
		final Object before = free.getModel();
		refreshUnsaved();
		UiDriver.waitFor("the TP free after Refresh", () -> free.getModel() != before && ((AxxTableModel) free.getModel()).getRowIndex("A", tp) != -1);
		// The new broadcast at row n is deleted so the table ends with the n rows it began with.
		SwingUtilities.invokeAndWait(() -> xcTable().setRowSelectionInterval(n, n));
		focus(xcTable());
		UiDriver.click(win, "Delete");
		UiDriver.click(win, "Commit");
		UiDriver.waitFor("the second broadcast deleted", () -> xcTable().getRowCount() == n);
	}

	@Test
	public void selectedRowsAreColouredWithoutFocus() throws Exception {
		final AxxTable t = vc12(2);
		UiDriver.menu(win, "Select All");
		UiDriver.waitFor("selected", () -> t.getSelectedRowCount() == t.getRowCount());
		// Focus moves to the free list, so the cross-connect table has none when its renderer is
		// read.
		focus(find(win, XcFreeList.class).getTable());
		final Color[] bg = new Color[1];
		// Renders cell (0, 1) on the event thread; the one-element array carries the colour out of
		// the lambda.
		SwingUtilities.invokeAndWait(() -> bg[0] = t.prepareRenderer(t.getCellRenderer(0, 1), 0, 1).getBackground());
		assertFalse(t.hasFocus());
		// A selected row must not be drawn with the plain table background.
		assertNotEquals(AxxTable.BACKGROUND, bg[0]);
	}
}

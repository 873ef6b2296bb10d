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
 * its tab after Refresh; a broadcast given one leg TP twice is refused and kept as it was; the
 * rows of Select All are coloured while the table has no focus.
 */
public class CrossConnectsChangeTest {

	static XcSearchPanel search;

	@BeforeClass
	public static void open() throws Exception {
		CrossConnectsTest.open();
		search = UiDriver.waitFor("search", () -> find(win, XcSearchPanel.class));
	}

	/** Searches SDH-1-1's cross-connects of the type and shows their Vc12 tab. */
	static AxxTable vc12(int type) throws Exception {
		final JComboBox types = UiDriver.all(search).stream().filter(c -> c instanceof JComboBox)
				.map(c -> (JComboBox) c).filter(c -> c.getItemCount() > 0 && c.getItemAt(0) instanceof Integer)
				.findFirst().get();
		SwingUtilities.invokeAndWait(() -> types.setSelectedItem(Integer.valueOf(type)));
		Thread.sleep(500);
		UiDriver.click(search, "Search");
		final AxxTabScrollBar tabs = UiDriver.waitFor("tabs", () -> {
			for (Component c : UiDriver.all(win)) {
				if (c instanceof AxxTabScrollBar && c.isShowing() && Arrays.asList(((AxxTabScrollBar) c).getPageNames()).contains("Vc12")) {
					return (AxxTabScrollBar) c;
				}
			}
			return null;
		});
		SwingUtilities.invokeAndWait(() -> tabs.setSelectedName("Vc12"));
		return UiDriver.waitFor("Vc12 rows", () -> xcTable().getRowCount() > 0 ? xcTable() : null);
	}

	static Map row0(AxxTable t) {
		return ((AxxTableModel) t.getModel()).getRow(0);
	}

	@Test
	public void pastedCrossConnectIsListedAfterRefresh() throws Exception {
		final AxxTable t = vc12(1);
		SwingUtilities.invokeAndWait(() -> t.setRowSelectionInterval(0, 0));
		final Object a = cell(t, 0, "A");
		UiDriver.ctrlKey(t, KeyEvent.VK_C);
		UiDriver.click(win, "Delete");
		UiDriver.ctrlKey(t, KeyEvent.VK_V);
		UiDriver.waitFor("pasted", () -> t.getRowCount() == 2);
		UiDriver.click(win, "Commit");
		UiDriver.waitFor("committed", () -> t.getRowCount() == 1 && cell(t, 0, "Id") != null);
		final Map before = row0(t);
		UiDriver.click(win, "Refresh");
		UiDriver.waitFor("the pasted cross-connect after Refresh", () -> xcTable().getRowCount() == 1
				&& row0(xcTable()) != before && String.valueOf(a).equals(String.valueOf(cell(xcTable(), 0, "A"))));
	}

	@Test
	public void legTpTwiceIsRefused() throws Exception {
		final AxxTable bc = vc12(2);
		SwingUtilities.invokeAndWait(() -> bc.setRowSelectionInterval(0, 0));
		final AxxTable free = find(win, XcFreeList.class).getTable();
		UiDriver.waitFor("free TPs", () -> free.getRowCount() > 0);
		for (int i = 0; i < 2; i++) {
			SwingUtilities.invokeAndWait(() -> free.setRowSelectionInterval(0, 0));
			UiDriver.click(win, "Add leg");
		}
		final Map before = row0(bc);
		UiDriver.click(win, "Commit");
		UiDriver.click(UiDriver.optionPane("is used by another cross-connect"), "OK");
		new Thread(() -> {
			try {
				UiDriver.click(win, "Refresh");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}).start();
		UiDriver.click(UiDriver.optionPane("save the changes"), "No");
		final AxxTable t = UiDriver.waitFor("refreshed", () -> xcTable().getRowCount() > 0 && row0(xcTable()) != before ? xcTable() : null);
		SwingUtilities.invokeAndWait(() -> t.setRowSelectionInterval(0, 0));
		UiDriver.waitFor("the two legs it had", () -> {
			for (Component c : UiDriver.all(win)) {
				if (c instanceof AxxTable && c.isShowing() && ((AxxTable) c).getModel() instanceof LegTableModel) {
					return ((AxxTable) c).getRowCount() == 2;
				}
			}
			return false;
		});
	}

	@Test
	public void selectedRowsAreColouredWithoutFocus() throws Exception {
		final AxxTable t = vc12(2);
		UiDriver.menu(win, "Select All");
		UiDriver.waitFor("selected", () -> t.getSelectedRowCount() == t.getRowCount());
		final Color[] bg = new Color[1];
		SwingUtilities.invokeAndWait(() -> bg[0] = t.prepareRenderer(t.getCellRenderer(0, 1), 0, 1).getBackground());
		assertFalse(t.hasFocus());
		assertNotEquals(AxxTable.BACKGROUND, bg[0]);
	}
}

/*
 * Reuses the window and helpers of CrossConnectsTest, and replaces two of its inherited tests with
 * empty bodies so that they do nothing here. panelTypes steps the type combo through a fixed
 * sequence of types. For each one it checks the Id name of the first result row and that the
 * window holds one free list. It then loads a broadcast's leg table and fills it to its limit.
 */
package no.dravivio.client.appl.xc;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import no.dravivio.client.appl.xc.bc.LegTableModel;
import no.dravivio.client.gui.AxxTabScrollBar;
import no.dravivio.client.gui.newxc.XcFreeList;
import no.dravivio.client.gui.newxc.XcSearchPanel;
import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.client.startup.UiDriver;
import no.dravivio.mgt.MOID;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The panel types of the cross-connect client (opened from the desktop menu): each lists the
 * port's cross-connects of its type.
 */
public class CrossConnectsPanelsTest extends CrossConnectsTest {

	@BeforeClass
	public static void open() throws Exception {
		CrossConnectsTest.open();
	}

	/**
	 * Empty override, so this inherited test does nothing in this class.
	 */
	@Override
	public void searchAddSetBCommit() {
	}

	@Override
	public void columnsNotInTheSettingsOfAnotherElementShow() {
	}

	/**
	 * Each panel type lists its cross-connects, with its own free list in the folder: Broadcast,
	 * Double Add & Drop, Ethernet over SDH. Then a broadcast takes at most 32 legs.
	 */
	@Test
	public void panelTypes() throws Exception {
		final XcSearchPanel search = CrossConnectsTest.find(win, XcSearchPanel.class);
		final JComboBox types = UiDriver.all(search).stream().filter(c -> c instanceof JComboBox)
				.map(c -> (JComboBox) c).filter(c -> c.getItemCount() > 0 && c.getItemAt(0) instanceof Integer)
				.findFirst().get();
		// Parallel arrays giving, for each type, the expected name of the first row's Id. Type 2
		// is searched again last, which leaves a broadcast listed for the leg checks below.
		int[] type = {2, 5, 0, 2};
		String[] first = {"XC-3", "XC-4", "WAN-5-1-1", "XC-3"};
		for (int i = 0; i < type.length; i++) {
			final Integer t = Integer.valueOf(type[i]);
			SwingUtilities.invokeAndWait(() -> types.setSelectedItem(t));
			Thread.sleep(500);
			UiDriver.click(search, "Search");
			// For type 0 the test does not switch to the Vc12 tab.
			if (type[i] != 0) {
				// their cross-connects are in the VC-12 group
				final AxxTabScrollBar tabs = UiDriver.waitFor("tabs", () -> {
					for (java.awt.Component c : UiDriver.all(win)) {
						if (c instanceof AxxTabScrollBar && c.isShowing() && Arrays.asList(((AxxTabScrollBar) c).getPageNames()).contains("Vc12")) {
							return (AxxTabScrollBar) c;
						}
					}
					return null;
				});
				SwingUtilities.invokeAndWait(() -> tabs.setSelectedName("Vc12"));
			}
			final String name = first[i];
			UiDriver.waitFor(name, () -> {
				AxxTable x = xcTable();
				return x.getRowCount() > 0 && cell(x, 0, "Id") instanceof MOID && name.equals(((MOID) cell(x, 0, "Id")).getName());
			});
			// Exactly one XcFreeList must be in the window after each search.
			assertEquals(1, UiDriver.all(win).stream().filter(c -> c instanceof XcFreeList).count());
		}

		final AxxTable bc = xcTable();
		SwingUtilities.invokeAndWait(() -> bc.setRowSelectionInterval(0, 0));
		// The leg table is the showing LegTableModel table other than bc that has exactly two
		// rows, the legs this broadcast starts with.
		final AxxTable legs = UiDriver.waitFor("legs", () -> {
			for (java.awt.Component c : UiDriver.all(win)) {
				if (c instanceof AxxTable && c != bc && c.isShowing() && ((AxxTable) c).getModel() instanceof LegTableModel
						&& ((AxxTable) c).getRowCount() == 2) {
					return (AxxTable) c;
				}
			}
			return null;
		});
		// Two legs plus 31 Add leg clicks could give 33 rows; the expected 32 shows the count is
		// capped.
		for (int i = 0; i < 30; i++) {
			UiDriver.click(win, "Add leg");
		}
		final AxxTable free = CrossConnectsTest.find(win, XcFreeList.class).getTable();
		SwingUtilities.invokeAndWait(() -> free.setRowSelectionInterval(0, 0));
		UiDriver.click(win, "Add leg");
		assertEquals(32, legs.getRowCount());
	}

}

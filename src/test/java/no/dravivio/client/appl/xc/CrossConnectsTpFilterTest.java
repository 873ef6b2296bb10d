/*
 * Starts the client on the second element and searches in the cross-connect window. It checks that
 * the resource usage label is shown in full. It then checks that the free list follows the TP
 * context combo. On the Vc12 tab the free list stays empty until the context at index 3 is picked,
 * after which one free TP shows.
 */
package no.dravivio.client.appl.xc;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import no.dravivio.client.gui.AxxTabScrollBar;
import no.dravivio.client.gui.newxc.XcFreeList;
import no.dravivio.client.gui.newxc.XcSearchPanel;
import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.client.startup.UiDriver;
import no.dravivio.mgt.MOID;

import org.junit.Test;

/**
 * 127.0.0.2 has the features xc_tp_filter and axxmetro: Search shows the resource usage, and
 * the free TPs are listed only for the TP context picked in the filter combo.
 */
public class CrossConnectsTpFilterTest {

	@Test
	public void resourceUsageAndTpContextFilter() throws Exception {
		// Starts with the address argument and waits for that element's desktop.
		UiDriver.start("AXXCraft", "-ip", "127.0.0.2");
		UiDriver.window("AXXCraft - AXX155E");
		UiDriver.runLater("CrossConnects.Run()");
		final Window win = UiDriver.window("Cross-connects");
		UiDriver.click(CrossConnectsTest.find(win, XcSearchPanel.class), "Search");
		// First the label must exist. The next wait then checks that it is showing and at least as
		// wide as it prefers, so the text is not cut off.
		UiDriver.waitFor("usage", () -> UiDriver.labels(win).contains("25% (1 of 4)"));
		// the status field is wide enough to read the usage
		UiDriver.waitFor("the whole usage shown", () -> UiDriver.all(win).stream().anyMatch(c -> c instanceof JLabel
				&& "25% (1 of 4)".equals(((JLabel) c).getText()) && c.isShowing() && c.getWidth() >= c.getPreferredSize().width));
		final XcFreeList fl = UiDriver.waitFor("free list", () -> {
			for (Component c : UiDriver.all(win)) {
				if (c instanceof XcFreeList) {
					return (XcFreeList) c;
				}
			}
			return null;
		});
		final AxxTable free = fl.getTable();
		// Four items on a showing combo inside the free list single out the context filter.
		final JComboBox combo = UiDriver.waitFor("contexts", () -> {
			for (Component c : UiDriver.all(fl)) {
				if (c instanceof JComboBox && c.isShowing() && ((JComboBox) c).getItemCount() == 4) {
					return (JComboBox) c;
				}
			}
			return null;
		});
		final AxxTabScrollBar tabs = CrossConnectsTest.find(win, AxxTabScrollBar.class);
		// The Vc12 tab holds one cross-connect.
		SwingUtilities.invokeAndWait(() -> tabs.setSelectedName("Vc12"));
		UiDriver.waitFor("XC-1", () -> CrossConnectsTest.xcTable(win).getRowCount() == 1);
		// No free TP is listed before a context is chosen.
		assertEquals(0, free.getRowCount());
		// The free TPs for this context arrive asynchronously, so their count is waited for.
		SwingUtilities.invokeAndWait(() -> combo.setSelectedIndex(3));
		assertEquals("STM-1 VC4 1 TUG3 2", ((MOID) combo.getSelectedItem()).getName());
		UiDriver.waitFor("one free TP", () -> free.getRowCount() == 1);
		// Column 0 is a view index, read straight from the table.
		assertEquals("STM-1 VC12 2.1.1", String.valueOf(free.getValueAt(0, 0)));
	}
}

/*
 * Opens the cross-connect window by running its command on another thread, then searches. It then
 * checks three follow-on windows by a text each must show: Properties, the SNCP properties of row
 * 0 on the Vc12 tab, and the EoS usage report. Each check polls through waitFor, because the
 * windows fill their fields after they open. The search panel and table are found with the helpers
 * of CrossConnectsTest.
 */
package no.dravivio.client.appl.xc;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import no.dravivio.client.gui.AxxTabScrollBar;
import no.dravivio.client.gui.newxc.XcSearchPanel;
import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.client.startup.UiDriver;
import no.dravivio.mgt.MOID;

import org.junit.Test;

/**
 * Job 5: after a search, Edit > Properties shows the searched element's cross-connect properties,
 * SNCP shows the properties of the selected cross-connect's SNCP and Tools > EoS usage report
 * opens the report of its mapper modules.
 */
public class CrossConnectsToolsTest {

	@Test
	public void propertiesAndEosReport() throws Exception {
		UiDriver.logOn();
		// Runs on its own thread, so any dialog the command opens does not block the test.
		UiDriver.runLater("CrossConnects.Run()");
		final Window win = UiDriver.window("Cross-connects");
		UiDriver.click(CrossConnectsTest.find(win, XcSearchPanel.class), "Search");
		UiDriver.waitFor("XC", () -> CrossConnectsTest.xcTable(win).getRowCount() == 1);

		UiDriver.menu(win, "Properties");
		final Window props = UiDriver.window("Properties");
		// The properties window counts as loaded once some text field shows the capacity value.
		UiDriver.waitFor("capacity", () -> {
			for (Component c : UiDriver.all(props)) {
				if (c instanceof JTextComponent && "64 x VC-4".equals(((JTextComponent) c).getText())) {
					return true;
				}
			}
			return false;
		});

		// The tab bar is waited for among showing components, since it may appear only after the
		// search.
		final AxxTabScrollBar tabs = UiDriver.waitFor("tabs", () -> {
			for (Component c : UiDriver.all(win)) {
				if (c instanceof AxxTabScrollBar && c.isShowing()) {
					return (AxxTabScrollBar) c;
				}
			}
			return null;
		});
		// Selecting Vc12 swaps the table shown. The wait below returns a table only once its row 0
		// is XC-1, so rows of the previous table are never used.
		SwingUtilities.invokeAndWait(() -> tabs.setSelectedName("Vc12"));
		final AxxTable t = UiDriver.waitFor("XC-1", () -> {
			AxxTable x = CrossConnectsTest.xcTable(win);
			return "XC-1".equals(((MOID) CrossConnectsTest.cell(x, 0, "Id")).getName()) ? x : null;
		});
		// SNCP acts on the selected row, so row 0 is selected first.
		SwingUtilities.invokeAndWait(() -> t.setRowSelectionInterval(0, 0));
		UiDriver.click(win, "SNCP");
		final Window sncp = UiDriver.window("SNCP properties");
		// The SNCP window is ready once a text field shows 300.
		UiDriver.waitFor("wait to restore", () -> {
			for (Component c : UiDriver.all(sncp)) {
				if (c instanceof JTextComponent && "300".equals(((JTextComponent) c).getText())) {
					return true;
				}
			}
			return false;
		});

		UiDriver.menu(win, "EoS usage report");
		final Window eos = UiDriver.window("EoS usage report");
		// The report is filled once the Slot 5 label appears.
		UiDriver.waitFor("slots", () -> UiDriver.labels(eos).contains("Slot 5"));
		assertTrue(UiDriver.labels(eos).startsWith("EoS usage report"));
	}
}

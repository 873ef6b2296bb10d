package no.dravivio.client.appl.xc;

import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;

import no.dravivio.client.gui.newxc.XcSearchPanel;
import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.client.startup.UiDriver;

import org.junit.Test;

/**
 * Job 3: Commit asks the element to create a copy of a cross-connect pasted with the Edit menu's
 * Ctrl-C and Ctrl-V; its refusal (the TPs are taken) is shown in its own words.
 */
public class CrossConnectsPasteTest {

	@Test
	public void refusedPasteShowsTheElementsMessage() throws Exception {
		UiDriver.logOn();
		UiDriver.runLater("CrossConnects.Run()");
		final Window win = UiDriver.window("Cross-connects");
		UiDriver.click(CrossConnectsTest.find(win, XcSearchPanel.class), "Search");
		// Waits for exactly one listed cross-connect, so that the paste below brings the table to
		// two rows.
		final AxxTable t = UiDriver.waitFor("XC", () -> {
			AxxTable x = CrossConnectsTest.xcTable(win);
			return x.getRowCount() == 1 ? x : null;
		});
		SwingUtilities.invokeAndWait(() -> t.setRowSelectionInterval(0, 0));
		UiDriver.ctrlKey(t, KeyEvent.VK_C);
		UiDriver.ctrlKey(t, KeyEvent.VK_V);
		// The pasted copy exists only as a second table row at this point; Commit is what sends it
		// to the element.
		UiDriver.waitFor("pasted", () -> t.getRowCount() == 2);
		UiDriver.click(win, "Commit");
		// The element's own refusal text must appear in the pane's message.
		UiDriver.optionPane("The TP SDH-1-1 VC4 1 is used by another cross-connect");
	}
}

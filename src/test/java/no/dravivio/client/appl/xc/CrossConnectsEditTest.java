/*
 * Drives the cross-connects window. It searches until the table holds one cross-connect, then sets
 * that cross-connect's Description on the element through MgtUtil and checks that Refresh shows
 * it. Next it edits the cell to "Depot" and commits, and finally deletes the row and commits. A
 * model listener waits for the save's whole-table change event, which is the one whose last row is
 * Integer.MAX_VALUE. This lets the test reselect row 0 only after the save has cleared the
 * selection.
 */
package no.dravivio.client.appl.xc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import no.dravivio.client.gui.newxc.XcSearchPanel;
import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.client.gui.table.AxxTableModel;
import no.dravivio.client.startup.UiDriver;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.mgt.MOID;

import org.junit.Test;

/**
 * Job 3: Refresh shows what changed on the element; a Description typed into its cell and
 * committed reaches the element; Delete and Commit remove the cross-connect there.
 */
public class CrossConnectsEditTest {

	@Test
	public void editDeleteCommit() throws Exception {
		UiDriver.logOn();
		UiDriver.runLater("CrossConnects.Run()");
		final Window win = UiDriver.window("Cross-connects");
		UiDriver.click(CrossConnectsTest.find(win, XcSearchPanel.class), "Search");
		// Returns the table once it has exactly one row, and null before that.
		final AxxTable t = UiDriver.waitFor("XC", () -> {
			AxxTable x = CrossConnectsTest.xcTable(win);
			return x.getRowCount() == 1 ? x : null;
		});
		final MOID id = (MOID) CrossConnectsTest.cell(t, 0, "Id");
		// The value is changed on the element directly, not through the table, so only Refresh can
		// bring it into view.
		MgtUtil.getInstance().setAttribute(id, "Description", "Yard");
		UiDriver.click(win, "Refresh");
		UiDriver.waitFor("refreshed", () -> "Yard".equals(CrossConnectsTest.cell(CrossConnectsTest.xcTable(win), 0, "Description")));
		SwingUtilities.invokeAndWait(() -> {
			// Converts the model index to a view index because the table's columns may be shown in
			// another order.
			int col = t.convertColumnIndexToView(((AxxTableModel) t.getModel()).getColumnIndex("Description"));
			t.editCellAt(0, col);
			((JTextField) t.getEditorComponent()).setText("Depot");
			t.getCellEditor().stopCellEditing();
		});
		// the save ends by telling the table that all its rows changed, which clears the selection
		final CountDownLatch saved = new CountDownLatch(1);
		// Added after the edit, so the edit's own single-cell update (last row 0) does not count
		// as the save.
		t.getModel().addTableModelListener(e -> {
			if (e.getLastRow() == Integer.MAX_VALUE) {
				saved.countDown();
			}
		});
		UiDriver.click(win, "Commit");
		UiDriver.waitFor("set", () -> "Depot".equals(MgtUtil.getInstance().getAttribute(id, "Description")));
		assertTrue(saved.await(20, TimeUnit.SECONDS));

		// Delete needs a selected row, and the save's data change cleared it.
		SwingUtilities.invokeAndWait(() -> t.setRowSelectionInterval(0, 0));
		UiDriver.click(win, "Delete");
		UiDriver.click(win, "Commit");
		UiDriver.waitFor("deleted", () -> t.getRowCount() == 0);
		// getAttribute throws once the object no longer exists, and any exception counts as gone.
		UiDriver.waitFor("gone from the element", () -> {
			try {
				MgtUtil.getInstance().getAttribute(id, "A");
				return false;
			} catch (Exception e) {
				return true;
			}
		});
		assertEquals(0, t.getRowCount());
	}
}

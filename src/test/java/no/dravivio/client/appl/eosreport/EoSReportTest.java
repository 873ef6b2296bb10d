/*
 * Drives the EoS usage report through the desktop UI. Each test finds the report window by a label
 * it shows, then reads the EoSUsageTable models in component order and compares whole rows with
 * expected lists. The first test also deletes one cross-connect on the server and presses Refresh.
 * It then checks that the summary's third column drops from 45 to 24 and the fourth rises from 81
 * to 102, so the sum stays at 126. Both tests share the desktop from the one class-wide logon, and
 * each disposes of its report window on the event thread.
 */
package no.dravivio.client.appl.eosreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import no.dravivio.client.appl.eosreport.tables.EoSUsageTable;
import no.dravivio.client.gui.action.CommandManager;
import no.dravivio.client.startup.UiDriver;
import no.dravivio.common.AxxIterator;
import no.dravivio.common.IStatusFeedback;
import no.dravivio.im.IMLookup;
import no.dravivio.im.common.xc.XCFabricMBean;
import no.dravivio.mgt.MOID;
import no.dravivio.mgt.MOIDList;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The EoS usage report, opened from the desktop menu: per mapper slot the summary, resource and
 * Ethernet port tables, computed from the element's backplane cross-connects.
 */
public class EoSReportTest {

	/**
	 * Parsed by MOID.createMOID to look up the cross-connect fabric of the element the report
	 * covers.
	 */
	private static final String NE1 = "MOID[no.dravivio.im.tech.NE,NE-127.0.0.1,NE-127.0.0.1]";

	/**
	 * Set once before any test runs. The menu command of the first test is issued through it.
	 */
	private static Window desktop;

	@BeforeClass
	public static void logOn() throws Exception {
		desktop = UiDriver.logOn();
	}

	/** The showing window whose labels hold the text. */
	private static Window reportWith(String text) throws Exception {
		// The lambda returns the first showing window whose labels hold the text, and null while
		// there is no such window yet.
		return UiDriver.waitFor("report with " + text, () -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && UiDriver.labels(w).contains(text)) {
					return w;
				}
			}
			return null;
		});
	}

	/** The report's tables in order: summary, resources and Ethernet ports of each slot. */
	private static List<TableModel> tables(Window w) {
		// The order comes from the traversal in UiDriver.all, and the test relies on it: index 0
		// to 2 belong to the first slot and 3 to 5 to the second.
		List<TableModel> l = new ArrayList<TableModel>();
		for (Component c : UiDriver.all(w)) {
			if (c instanceof EoSUsageTable) {
				l.add(((EoSUsageTable) c).getModel());
			}
		}
		return l;
	}

	/**
	 * Builds one row as a list so it can be compared with Arrays.asList. List.equals compares
	 * elements by their own equals, so an Integer 5 in the expected list does not match a Long 5
	 * from the model.
	 */
	private static List<Object> row(TableModel m, int r) {
		List<Object> l = new ArrayList<Object>();
		for (int c = 0; c < m.getColumnCount(); c++) {
			l.add(m.getValueAt(r, c));
		}
		return l;
	}

	@Test
	public void reportShowsTheUsageOfEachMapperSlot() throws Exception {
		UiDriver.menu(desktop, "EoS usage report");
		Window w = reportWith("Slot 6");
		assertTrue(UiDriver.labels(w).contains("Slot 5"));
		// The tables may be added after the slot labels show, so the test waits for all six: three
		// per slot, for two slots.
		UiDriver.waitFor("both slots", () -> tables(w).size() == 6);
		List<TableModel> t = tables(w);
		// Summary of the first slot: 126 in all, 45 in the third column and 81 in the fourth, and
		// 45 + 81 = 126.
		assertEquals(Arrays.asList(5, 126, 45, 81), row(t.get(0), 0));
		assertEquals(Arrays.asList("VC-4", 2, 0, 0), row(t.get(1), 0));
		assertEquals(Arrays.asList("VC-3", 6, 2, 1), row(t.get(1), 1));
		assertEquals(Arrays.asList("VC-12", 126, 3, 81), row(t.get(1), 2));
		assertEquals(Arrays.asList("WAN 5/2", true, true), row(t.get(2), 1));
		assertEquals(Arrays.asList(6, 63, 0, 63), row(t.get(3), 0));

		// Refresh computes the report again from what the element now holds
		XCFabricMBean fabric = (XCFabricMBean) IMLookup.getXcFabric(MOID.createMOID(NE1));
		MOIDList ids = new MOIDList();
		ids.add(MOID.createMOID("MOID[standin.xc.XC,WBXC-1,NE-127.0.0.1]"));
		// A size of 1 confirms that the single listed cross-connect was deleted before the report
		// is refreshed.
		AxxIterator deleted = fabric.batchDelete(ids, Boolean.TRUE, (IStatusFeedback) null);
		assertEquals(1, deleted.size());
		UiDriver.click(w, "Refresh");
		// Refresh rebuilds the tables, so the test waits on both the table count and the new
		// values rather than reading at once.
		UiDriver.waitFor("new summary", () -> tables(w).size() == 6 && row(tables(w).get(0), 0).equals(Arrays.asList(5, 126, 24, 102)));
		// After the deletion the VC-3 row moves one unit from the third column to the fourth: 2
		// and 1 become 1 and 2.
		assertEquals(Arrays.asList("VC-3", 6, 1, 2), row(tables(w).get(1), 1));
		SwingUtilities.invokeAndWait(w::dispose);
	}

	@Test
	public void anElementWithoutMapperModulesSaysSo() throws Exception {
		// Runs the report command directly, naming an element that is not the logged-on one,
		// instead of going through the menu.
		CommandManager.getInstance().execute("EoSReport.Run(ne:'MOID[no.dravivio.im.tech.NE,NE-127.0.0.2,NE-127.0.0.2]')", null);
		Window w = reportWith("The network element has no mapper modules.");
		// No slot sections are built when the element has no mapper modules.
		assertFalse(UiDriver.labels(w).contains("Slot"));
		SwingUtilities.invokeAndWait(w::dispose);
	}
}

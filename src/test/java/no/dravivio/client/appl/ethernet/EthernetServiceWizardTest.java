/*
 * Walks the Ethernet wizard from its welcome page through task selection, EVC naming, the UNI
 * list, transport setup, bandwidth profiles and L2CP to the summary. It then checks the created
 * EVC and EVCUNI objects on the server. Two UNIs are made once for the class before any wizard
 * opens, and each test's wizard windows are closed after it. Components are found by type,
 * visibility and position in UiDriver.all order, and every change to a Swing model is made on the
 * event thread.
 */
package no.dravivio.client.appl.ethernet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import no.dravivio.client.startup.UiDriver;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.mgt.AttributeList;
import no.dravivio.mgt.MOID;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 2: an Ethernet service provisioned with the wizard on an element that has a UNI; job 4: the
 * BWP page opens the profile table in the attributes viewer and the transport page the element's
 * VLAN settings.
 */
public class EthernetServiceWizardTest {

	@BeforeClass
	public static void logOn() throws Exception {
		UiDriver.logOn();
		// These are the two UNIs that provisionsAService adds to its EVC, as UNI-1 and UNI-2.
		EthernetUi.makeUni("CustB", "ETH-1-2");
		EthernetUi.makeUni("CustC", "ETH-1-3");
	}

	@After
	public void close() throws Exception {
		// Closes the wizard windows after each test, including one that failed midway, so the next
		// test starts with none open.
		EthernetUi.closeAll();
	}

	/** From the welcome page to the UNI list of a new service named name. */
	private static void toUniList(Window w, String name) throws Exception {
		// Leaves the wizard on the UNI list with one UNI added, waiting until that UNI makes Next
		// available.
		UiDriver.click(w, "Next >");
		EthernetUi.shows(w, "Task Selection");
		UiDriver.click(w, "Ethernet Service");
		UiDriver.click(w, "Next >");
		EthernetUi.shows(w, "EVC Identifier");
		EthernetUi.enter(w, 0, name);
		UiDriver.click(w, "Next >");
		EthernetUi.shows(w, "UNIs in the EVC");
		UiDriver.click(w, "Add");
		UiDriver.waitFor("a valid UNI", () -> EthernetUi.enabled(w, "Next >"));
	}

	@Test
	public void provisionsAService() throws Exception {
		final Window w = EthernetUi.open();
		toUniList(w, "EVC-Gold");
		// A second Add brings in the other UNI, and the wait ends when a showing table has two
		// rows.
		UiDriver.click(w, "Add");
		UiDriver.waitFor("two UNIs", () -> UiDriver.all(w).stream().anyMatch(c -> c instanceof JTable && c.isShowing() && ((JTable) c).getRowCount() == 2));
		UiDriver.click(w, "Next >");
		EthernetUi.shows(w, "Transport Setup");
		// the transports of the type chosen; EoS-1 proposes the first VLAN ID its mux has free
		EthernetUi.choose(w, 0, "L1 VLAN mux");
		// The transport type is chosen with the first showing combo box, so skip(1) takes the
		// second, which lists the transports.
		final JComboBox transports = (JComboBox) UiDriver.all(w).stream().filter(c -> c instanceof JComboBox && c.isShowing()).skip(1).findFirst().get();
		// The first showing text field on the transport page is the VLAN ID.
		final JTextField vlan = (JTextField) UiDriver.all(w).stream().filter(c -> c instanceof JTextField && c.isShowing()).findFirst().get();
		// The transport list may still be filling, so EoS-1 is selected again on each poll, but
		// only when it is not already selected. The wait ends when its proposed VLAN ID, 3, is
		// shown.
		UiDriver.waitFor("VLAN ID 3 of EoS-1", () -> {
			SwingUtilities.invokeAndWait(() -> {
				for (int i = 0; i < transports.getItemCount(); i++) {
					// Each transport item is an AttributeList whose "Transport" value is the MOID
					// of the transport.
					Object t = ((AttributeList) transports.getItemAt(i)).getValue("Transport");
					if (t instanceof MOID && ((MOID) t).getName().equals("EoS-1") && transports.getSelectedIndex() != i) {
						transports.setSelectedIndex(i);
					}
				}
			});
			return vlan.getText().equals("3");
		});
		UiDriver.click(w, "Next >");
		EthernetUi.shows(w, "UNI Bandwidth Profiles");
		// a private ingress profile: refused until the dialog has given it its settings
		final JTable t = UiDriver.waitFor("the UNI table", () -> (JTable) UiDriver.all(w).stream().filter(c -> c instanceof JTable
				&& c.isShowing() && ((JTable) c).getRowCount() == 2).findFirst().orElse(null));
		// Choosing "private profile" in row 0's editor opens the Private Profile dialog and turns
		// Next off until the dialog is confirmed.
		SwingUtilities.invokeAndWait(() -> {
			int col = t.getColumnModel().getColumnIndex("IngressBandwidthProfile");
			t.changeSelection(0, col, false, false);
			t.editCellAt(0, col);
			((JComboBox) t.getEditorComponent()).setSelectedItem("private profile");
		});
		Window dialog = UiDriver.window("Private Profile");
		EthernetUi.shows(w, "UNI UNI-1: give the private ingress profile its settings.");
		UiDriver.waitFor("Next off", () -> !EthernetUi.enabled(w, "Next >"));
		// Row 0 gets BWP-100M. Its Cir is read back below as "100000".
		EthernetUi.choose(dialog, 0, "BWP-100M");
		UiDriver.click(dialog, "OK");
		// the second UNI's own private profile
		SwingUtilities.invokeAndWait(() -> {
			int col = t.getColumnModel().getColumnIndex("IngressBandwidthProfile");
			t.changeSelection(1, col, false, false);
			t.editCellAt(1, col);
			((JComboBox) t.getEditorComponent()).setSelectedItem("private profile");
		});
		dialog = UiDriver.window("Private Profile");
		EthernetUi.shows(w, "UNI UNI-2: give the private ingress profile its settings.");
		// Row 1 gets BWP-10M. Its Cir is read back as "10000".
		EthernetUi.choose(dialog, 0, "BWP-10M");
		UiDriver.click(dialog, "OK");
		// Next comes back only after both rows have their private profile settings.
		UiDriver.waitFor("Next", () -> EthernetUi.enabled(w, "Next >"));
		UiDriver.click(w, "Next >");
		EthernetUi.shows(w, "List of Standardized Layer 2 Control Protocols");
		UiDriver.click(w, "Next >");
		EthernetUi.shows(w, "An Ethernet service (EVC) named EVC-Gold will be created on NE-127.0.0.1.");
		EthernetUi.shows(w, "UNI-1: rate limitation EVC");
		// The newline ends the match at EoS-1, so a longer transport name starting with EoS-1
		// would not pass.
		EthernetUi.shows(w, "Transport: L1 VLAN mux EoS-1\n");
		UiDriver.click(w, "Finish");
		EthernetUi.shows(w, "Finished|100%|Ethernet service EVC-Gold created|");
		assertTrue(EthernetUi.exists("no.dravivio.im.vines.es.EVC", "EVC-Gold"));
		assertTrue(EthernetUi.exists("no.dravivio.im.vines.es.EVCUNI", "EVC-Gold-UNI-1"));
		// IngressPPData is a Map. Cir is compared as text, so its numeric type does not matter.
		Map pp = (Map) MgtUtil.getInstance().getAttribute(MOID.createMOID("MOID[no.dravivio.im.vines.es.EVCUNI,EVC-Gold-UNI-1,NE-127.0.0.1]"), "IngressPPData");
		assertEquals("100000", String.valueOf(pp.get("Cir")));
		pp = (Map) MgtUtil.getInstance().getAttribute(MOID.createMOID("MOID[no.dravivio.im.vines.es.EVCUNI,EVC-Gold-UNI-2,NE-127.0.0.1]"), "IngressPPData");
		assertEquals("10000", String.valueOf(pp.get("Cir")));
		// The VLAN ID proposed on the transport page, 3, is what the EVC stores.
		assertEquals(Integer.valueOf(3), MgtUtil.getInstance().getAttribute(MOID.createMOID("MOID[no.dravivio.im.vines.es.EVC,EVC-Gold,NE-127.0.0.1]"), "VlanId"));
		assertEquals(MOID.createMOID("MOID[no.dravivio.im.vines.ethernet.EoSTransport,EoS-1,NE-127.0.0.1]"),
				MgtUtil.getInstance().getAttribute(MOID.createMOID("MOID[no.dravivio.im.vines.es.EVC,EVC-Gold,NE-127.0.0.1]"), "Transport"));
		UiDriver.click(w, "Close");
	}

	@Test
	public void opensTheProfileTablesAndTheVlanSettings() throws Exception {
		final Window w = EthernetUi.open();
		toUniList(w, "EVC-Silver");
		UiDriver.click(w, "Next >");
		EthernetUi.shows(w, "Transport Setup");
		// Choosing VLAN as the transport type enables the button that opens the element's VLAN
		// settings window.
		EthernetUi.choose(w, 0, "VLAN");
		UiDriver.click(w, "Edit VLAN Settings...");
		EthernetUi.shows(UiDriver.window("VLAN settings"), "VLAN1");
		UiDriver.click(w, "Next >");
		EthernetUi.shows(w, "UNI Bandwidth Profiles");
		// The BWP profiles open in the Attributes viewer.
		UiDriver.click(w, "Edit BWP Profiles...");
		Window viewer = UiDriver.window("Attributes");
		EthernetUi.shows(viewer, "BWP-100M");
		UiDriver.click(w, "Edit Cos Profiles...");
		// The CoS profiles may open in any window, so the test looks for any showing window whose
		// text holds CoS-4.
		UiDriver.waitFor("the CoS profiles", () -> java.util.Arrays.stream(Window.getWindows())
				.anyMatch(v -> v.isShowing() && EthernetUi.texts(v).contains("CoS-4")));
		UiDriver.click(w, "Cancel");
	}
}

/*
 * Starts a separate client against an element of the older model with a fresh temporary user home,
 * and runs the Ethernet wizard twice. The first run creates a UNI on the port the wizard proposes.
 * The second creates an EVC that uses it, setting the ingress C2P profile in the bandwidth page's
 * table editor and opening the C2P profile viewer on the way. Finally the test waits for the EVC
 * on the server and reads IngressColourToPriorityMapping from its EVCUNI.
 */
package no.dravivio.client.appl.ethernet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.client.startup.UiDriver;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.mgt.MOID;

import org.junit.Test;

/**
 * Jobs 1, 2 and 4 on an element of the older model (192.168.0.29): the L2CP page per protocol,
 * the first UNI and BWP pages (with a fresh home the UNI list hides its Id; an Ingress C2P cell
 * takes a profile), and "Edit C2P Profiles..." for an element with the CTP feature.
 */
public class EthernetOlderModelTest {

	@Test
	public void definesAUniAndAServiceAndOpensTheC2pProfiles() throws Exception {
		// Set before the client starts, so it runs with an empty home. The Id-column check at the
		// UNI list depends on this.
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
		// The -ip argument picks the element, and the client's main window is awaited by its title
		// before the wizard opens.
		UiDriver.start("AXXCraft", "-ip", "192.168.0.29");
		UiDriver.window("AXXCraft - AXXEDGE");
		final Window w = EthernetUi.open();
		EthernetUi.toUniBasic(w);
		EthernetUi.enter(w, 0, "Old-1");
		UiDriver.click(w, "Next >");
		EthernetUi.shows(w, "MAC Pause|");
		UiDriver.click(w, "Next >");
		// The summary names the port the wizard proposes.
		EthernetUi.shows(w, "A UNI named Old-1 will be created on port ETH-2-1 of NE-192.168.0.29.");
		UiDriver.click(w, "Finish");
		EthernetUi.shows(w, "UNI Old-1 created|");
		UiDriver.click(w, "Close");

		final Window s = EthernetUi.open();
		UiDriver.click(s, "Next >");
		EthernetUi.shows(s, "Task Selection");
		UiDriver.click(s, "Ethernet Service");
		UiDriver.click(s, "Next >");
		EthernetUi.shows(s, "EVC Identifier");
		EthernetUi.enter(s, 0, "EVC-Old");
		UiDriver.click(s, "Next >");
		UiDriver.click(s, "Add");
		UiDriver.waitFor("a valid UNI", () -> EthernetUi.enabled(s, "Next >"));
		// nothing saved: the UNI list shows the page's own columns, not the Id
		assertFalse(EthernetUi.texts(s), EthernetUi.texts(s).contains("UNISel-"));
		UiDriver.click(s, "Next >");
		// The first showing AxxTable with at least one row is taken as the profile table of the
		// added UNI.
		final AxxTable bwp = UiDriver.waitFor("the UNI's profiles", () -> UiDriver.all(s).stream().filter(c -> c instanceof AxxTable && c.isShowing())
				.map(c -> (AxxTable) c).filter(t -> t.getRowCount() > 0).findFirst().orElse(null));
		// Editing and reading back all happen on the event thread. editCellAt is true only for an
		// editable cell, and stopCellEditing commits the choice before the value is read.
		SwingUtilities.invokeAndWait(() -> {
			int c = bwp.getColumnModel().getColumnIndex("IngressColourToPriorityMapping");
			assertTrue(bwp.editCellAt(0, c));
			((JComboBox) bwp.getEditorComponent()).setSelectedItem("C2P-Gold");
			bwp.getCellEditor().stopCellEditing();
			assertEquals("C2P-Gold", String.valueOf(bwp.getValueAt(0, c)));
		});
		UiDriver.click(s, "Edit C2P Profiles...");
		// The profiles may open in any window, so the test looks for any showing window whose text
		// holds the profile name.
		UiDriver.waitFor("the C2P profiles", () -> Arrays.stream(Window.getWindows())
				.anyMatch(v -> v.isShowing() && EthernetUi.texts(v).contains("C2P-Gold")));
		UiDriver.click(s, "Next >");
		EthernetUi.shows(s, "List of Standardized Layer 2 Control Protocols");
		UiDriver.click(s, "Next >");
		EthernetUi.shows(s, "An Ethernet service (EVC) named EVC-Old will be created on NE-192.168.0.29.");
		// The summary lists the chosen profile, which shows that the table edit reached the
		// wizard's data.
		EthernetUi.shows(s, "ingress C2P C2P-Gold");
		UiDriver.click(s, "Finish");
		EthernetUi.shows(s, "Ethernet service EVC-Old created|");
		// Waits until a query for the EVC by name returns exactly one object.
		UiDriver.waitFor("the EVC", () -> MgtUtil.getInstance().getMgtService().queryMBeans(
				new MOID("no.dravivio.im.vines.es.EVC", "EVC-Old", null)).size() == 1);
		// The EVCUNI is named from the EVC name and the UNI name joined by a hyphen, here EVC-Old
		// and Old-1.
		assertEquals("C2P-Gold", String.valueOf(MgtUtil.getInstance().getAttribute(
				MOID.createMOID("MOID[no.dravivio.im.vines.es.EVCUNI,EVC-Old-Old-1,NE-192.168.0.29]"), "IngressColourToPriorityMapping")));
	}
}

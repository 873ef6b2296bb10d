/*
 * Tests the VLAN dialog on a second element. The test adds a VLAN row and exports the still
 * uncommitted table through the SaveAs script and a file chooser. It then commits and checks the
 * element. Because the export happens before Commit, the file must already hold the new row, and
 * the commit afterwards brings the element to two VLANs.
 */
package no.dravivio.client.appl.vlan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import no.dravivio.client.startup.UiDriver;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.im.IMLookup;
import no.dravivio.mgt.MOID;
import no.dravivio.mgt.MOIDList;
import no.dravivio.mgt.RID;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * On an element without vlan_batch_create the VLANs load and commit one by one, and Export
 * writes them to a VLANSettings file.
 */
public class VLANRowByRowTest {

	private static final String NE = "MOID[no.dravivio.im.tech.NE,NE-127.0.0.2,NE-127.0.0.2]";
	/**
	 * Same query form as in the first VLAN test, keyed on the second element's RID.
	 */
	private static final MOID VLANS = new MOID("no.dravivio.im.tech.bridge.VLAN", null, new RID("NE-127.0.0.2"));

	@BeforeClass
	public static void logOn() throws Exception {
		UiDriver.logOn();
	}

	@Test
	public void aVlanIsCommittedAndExported() throws Exception {
		UiDriver.runLater("VLANDialog.Run(ne:'" + NE + "')");
		final Window w = UiDriver.window("VLAN settings");
		final JTable vlans = UiDriver.waitFor("the VLAN of 127.0.0.2", new Callable<JTable>() {
			public JTable call() {
				// The existing VLAN Office marks the table as loaded.
				return VLANDialogTest.tables(w).size() > 0 && VLANDialogTest.text(VLANDialogTest.tables(w).get(0)).contains("Office")
						? VLANDialogTest.tables(w).get(0) : null;
			}
		});
		// The export below expects this new row as Office1 with an empty ports element.
		UiDriver.click(w, "Add");

		// The temp file exists empty at first, so the wait below keeps reading it until the
		// closing VLANSettings tag appears.
		final File f = File.createTempFile("vlans", ".xml");
		UiDriver.runLater("VLANDialog.SaveAs()");
		// Searches every open window for a showing file chooser, since it need not sit inside the
		// VLAN window.
		final JFileChooser fc = UiDriver.waitFor("the file chooser", new Callable<JFileChooser>() {
			public JFileChooser call() {
				for (Window d : Window.getWindows()) {
					for (Component c : UiDriver.all(d)) {
						if (c instanceof JFileChooser && c.isShowing()) {
							return (JFileChooser) c;
						}
					}
				}
				return null;
			}
		});
		// Setting the file and approving it on the event thread acts as choosing the file and
		// confirming the dialog.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				fc.setSelectedFile(f);
				fc.approveSelection();
			}
		});
		// Yields null while the file lacks the closing tag, so a partly written file is read
		// again.
		String xml = UiDriver.waitFor("the exported file", new Callable<String>() {
			public String call() throws Exception {
				String s = new String(Files.readAllBytes(f.toPath()), "UTF-8");
				return s.contains("</VLANSettings>") ? s : null;
			}
		});
		// The element's MOID string must appear as a cell value in the export.
		assertTrue(xml, xml.contains(">Office<") && xml.contains(">Office1<") && xml.contains("<ports/>"));
		assertTrue(xml, xml.contains(">MOID[no.dravivio.im.tech.NE,NE-127.0.0.2,NE-127.0.0.2]</cell>"));

		UiDriver.click(w, "Commit");
		UiDriver.waitFor("two VLANs on 127.0.0.2", new Callable<Boolean>() {
			public Boolean call() {
				return IMLookup.query(VLANS).size() == 2;
			}
		});
		MOIDList l = IMLookup.query(VLANS);
		// The second VLAN on the element, the committed row, must have VlanId 1.
		assertEquals("1", String.valueOf(MgtUtil.getInstance().getAttribute(l.getMOID(1), "VlanId")));
		// Both rows stay in the dialog's table after the commit.
		assertEquals(2, vlans.getModel().getRowCount());
	}
}

/*
 * Drives the old SDH structuring wizard, opened either by command or from the desktop menu. It
 * reads the wizard's tables and labels and checks the element's objects afterwards through the
 * management service. cells joins every table's cells, showing or not, with '|' after each cell
 * and a newline after each row, so a wait can match a run such as "TUG3-1-1-1-1|TUG3-1-1-1-2".
 * Logon happens once; the tests change element state and do not restore it.
 */
package no.dravivio.client.appl.sdhstructuring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import no.dravivio.client.gui.ApplicationManager;
import no.dravivio.client.gui.DesktopWindow;
import no.dravivio.client.startup.UiDriver;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.mgt.MOID;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The old SDH structuring wizard structures a port of the stand-in's element, and refuses an MSP
 * protection port.
 */
public class SDHStructuringWizardTest {

	/**
	 * Tail for MOID strings: the element name and closing bracket, appended after the object name.
	 */
	static final String NE = ",NE-127.0.0.1]";

	@BeforeClass
	public static void logOn() throws Exception {
		UiDriver.logOn();
	}

	static boolean exists(String cls, String name) {
		return MgtUtil.getInstance().getMgtService().queryMBeans(new MOID(cls, name, null)).size() > 0;
	}

	/** The texts of the cells of all tables in the window. */
	static String cells(Window w) {
		StringBuilder sb = new StringBuilder();
		for (Component c : UiDriver.all(w)) {
			if (c instanceof JTable) {
				JTable t = (JTable) c;
				for (int r = 0; r < t.getRowCount(); r++) {
					for (int k = 0; k < t.getColumnCount(); k++) {
						sb.append(t.getValueAt(r, k)).append('|');
					}
					sb.append('\n');
				}
			}
		}
		return sb.toString();
	}

	@Test
	public void au4TemplateRemovesTheTug3sWithTheirCrossConnectAndNim() throws Exception {
		UiDriver.runLater("SDHStructuringWizard.Run(moid:'MOID[no.dravivio.im.common.sdh.MSPHolder,SDH-1-1" + NE + "')");
		final Window w = UiDriver.window("SDH Structuring Wizard");
		UiDriver.click(w, "Next >");
		// Checked right after Next, without waiting.
		assertTrue(cells(w).contains("TUG3-1-1-1-3"));
		UiDriver.click(w, "Next >");
		UiDriver.click(w, "AU4 to Cross Connect");
		UiDriver.click(w, "Next >");
		// The affected TUG3s may show either in one cell, separated by ", ", or in adjacent cells;
		// both forms are accepted.
		UiDriver.waitFor("affected", () -> cells(w).contains("TUG3-1-1-1-1, ") || cells(w).contains("TUG3-1-1-1-1|TUG3-1-1-1-2"));
		UiDriver.waitFor("NIM", () -> cells(w).contains("NIM-11"));
		assertTrue(UiDriver.labels(w).contains("SDH-1-1 and all sub-elements will be structured to AU4"));
		UiDriver.click(w, "Finish");
		UiDriver.waitFor("applied", () -> UiDriver.labels(w).contains("successfully completed"));
		UiDriver.click(w, "Close");
		// After Close, the AUG1 must read Structure 5 and the TUG3, XC-1 and NIM-11 must be gone.
		assertEquals(Integer.valueOf(5), MgtUtil.getInstance().getAttribute(MOID.createMOID("MOID[no.dravivio.im.common.sdh.AUG1,AUG1-1-1-1" + NE), "Structure"));
		assertFalse(exists("no.dravivio.im.common.sdh.TUG3", "TUG3-1-1-1-1"));
		assertFalse(exists("no.dravivio.im.tech.sdh.XC", "XC-1"));
		assertFalse(exists("no.dravivio.im.tech.sdh.NIM", "NIM-11"));
	}

	@Test
	public void theMenuEntryStructuresAPickedSlotsRoot() throws Exception {
		final MOID root = MOID.createMOID("MOID[no.dravivio.im.common.sdh.AUG1,AUG1-1-3-1-4" + NE);
		// The root is set to Structure 1 first, so the later check for 5 can only pass through the
		// wizard's change.
		MgtUtil.getInstance().setAttribute(root, "Structure", Integer.valueOf(1));
		final Window desktop = UiDriver.window("AXXCraft - AXXEDGE");
		// The menu is used from a separate thread so the test thread can wait for the wizard
		// window meanwhile.
		new Thread() {
			public void run() {
				try {
					UiDriver.menu(desktop, "SDH structuring");
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}.start();
		final Window w = UiDriver.window("SDH Structuring Wizard");
		UiDriver.click(w, "Next >");
		SwingUtilities.invokeAndWait(() -> {
			for (Component c : UiDriver.all(w)) {
				// On the event thread, the combo box with exactly four items gets "3", then any
				// list selects root; false means the list is not scrolled to it.
				if (c instanceof JComboBox && ((JComboBox) c).getItemCount() == 4) {
					((JComboBox) c).setSelectedItem("3");
				}
			}
			for (Component c : UiDriver.all(w)) {
				if (c instanceof JList) {
					((JList) c).setSelectedValue(root, false);
				}
			}
		});
		UiDriver.click(w, "Next >");
		// Both the root's name and "Unstructured" must show, confirming that the chosen root
		// reached the next page.
		UiDriver.waitFor("root", () -> UiDriver.labels(w).contains("AUG1-1-3-1-4") && UiDriver.labels(w).contains("Unstructured"));
		UiDriver.click(w, "Next >");
		UiDriver.click(w, "AU4 to Cross Connect");
		UiDriver.click(w, "Finish");
		UiDriver.waitFor("applied", () -> UiDriver.labels(w).contains("successfully completed"));
		UiDriver.click(w, "Close");
		assertEquals(Integer.valueOf(5), MgtUtil.getInstance().getAttribute(root, "Structure"));
	}

	@Test
	public void anStm64PortShowsItsAug16s() throws Exception {
		UiDriver.runLater("SDHStructuringWizard.Run(moid:'MOID[no.dravivio.im.common.sdh.MSPHolder,SDH-1-4" + NE + "')");
		final Window w = UiDriver.window("SDH Structuring Wizard");
		UiDriver.click(w, "Next >");
		// Rows for both AUG16-1-4-2 and AUG4-1-4-1-3 must appear in the tables.
		UiDriver.waitFor("AUG16 rows", () -> cells(w).contains("AUG16-1-4-2") && cells(w).contains("AUG4-1-4-1-3"));
		UiDriver.click(w, "Cancel");
	}

	@Test
	public void anMspProtectionPortIsRefusedOnce() throws Exception {
		UiDriver.runLater("SDHStructuringWizard.Run(moid:'MOID[no.dravivio.im.common.sdh.MSPHolder,SDH-1-2" + NE + "')");
		UiDriver.click(UiDriver.optionPane("used as protection port in an MSP"), "OK");
		// The wait returns the wizard once it is registered under its name, so its first field can
		// be read.
		final DesktopWindow dw = UiDriver.waitFor("wizard", () -> ApplicationManager.getInstance().getApplication("SDHStructuringWizard"));
		// the refusal is done once its dialog has returned
		UiDriver.waitFor("refusal done", () -> !((SDHStructuringWizard) dw).first);
		// The wizard is hidden from another thread, then the test waits 1.5 s for any second
		// refusal, which must not appear.
		new Thread() {
			public void run() {
				dw.setVisible(false);
			}
		}.start();
		Thread.sleep(1500);
		for (Window win : Window.getWindows()) {
			for (Component c : UiDriver.all(win)) {
				assertFalse("refused again", win.isShowing() && c instanceof JOptionPane
						&& String.valueOf(((JOptionPane) c).getMessage()).contains("protection port"));
			}
		}
		// The refused wizard must stay hidden.
		assertFalse(dw.isVisible());
	}
}

/*
 * Opens the workflow SDH structuring wizard on a port by command, walks its pages with UiDriver,
 * and checks both the page texts and the element's objects through the management service. open
 * waits until the workflow engine holds the port. choose sets every combo box, and texts gathers
 * what the pages show so the waits can match on it. Logon happens once; the AU4 test removes XC-1,
 * NIM-11 and TUG3s and does not restore them.
 */
package no.dravivio.client.appl.newsdhstructuring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import no.dravivio.client.gui.DesktopWindow;
import no.dravivio.client.gui.wizard.WorkflowWizardDialog;
import no.dravivio.client.startup.UiDriver;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.mgt.MOID;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The workflow SDH structuring wizard structures a port through the stand-in's "Structuring"
 * workflow, and refuses ports it can't structure.
 */
public class NewSDHStructuringWizardTest {

	/**
	 * Start of a port's MOID; callers append the port name and the element part with its closing
	 * bracket.
	 */
	private static final String PORT = "MOID[no.dravivio.im.common.sdh.MSPHolder,";

	@BeforeClass
	public static void logOn() throws Exception {
		UiDriver.logOn();
	}

	private static Window open(String port) throws Exception {
		UiDriver.runLater("NewSDHStructuringWizard.Run(moid:'" + PORT + port + ",NE-127.0.0.1]')");
		Window w = UiDriver.window("SDH Structuring Wizard");
		// Next shows enabled a moment before the port has reached the workflow; a user is slower
		final WorkflowWizardDialog wizard = (WorkflowWizardDialog) UiDriver.all(w).stream()
				.map(c -> c instanceof JComponent ? ((JComponent) c).getClientProperty(DesktopWindow.class) : null)
				.filter(java.util.Objects::nonNull).findFirst().get();
		// The dialog is the first non-null DesktopWindow.class client property among the window's
		// components; get() throws if there is none. The wait ends once the engine's StructureRoot
		// value is set.
		UiDriver.waitFor("the port handed to the workflow", () -> wizard.getEngine().get("StructureRoot") != null);
		return w;
	}

	private static void choose(Window w, final String target) throws Exception {
		for (Component c : UiDriver.all(w)) {
			// Every combo box gets the target, showing or not. A non-editable box that lacks the
			// item keeps its selection.
			if (c instanceof JComboBox) {
				final JComboBox box = (JComboBox) c;
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						box.setSelectedItem(target);
					}
				});
			}
		}
	}

	/** The labels, texts and table cells of the window. */
	private static String texts(Window w) {
		// Labels come from UiDriver.labels. Text components are added even when hidden, but tables
		// only when showing.
		StringBuilder sb = new StringBuilder(UiDriver.labels(w));
		for (Component c : UiDriver.all(w)) {
			if (c instanceof JTextComponent) {
				sb.append(((JTextComponent) c).getText()).append('\n');
			} else if (c instanceof JTable && c.isShowing()) {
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

	private static boolean exists(String cls, String name) {
		return MgtUtil.getInstance().getMgtService().queryMBeans(new MOID(cls, name, null)).size() > 0;
	}

	@Test
	public void au4RemovesTheCrossConnectOnlyWhenAskedTo() throws Exception {
		final Window w = open("SDH-1-1");
		UiDriver.click(w, "Next >");
		// TUG3-1-1-1-3 in the table shows that the port's present structure has been read.
		UiDriver.waitFor("structure", () -> texts(w).contains("TUG3-1-1-1-3"));
		UiDriver.click(w, "Next >");
		choose(w, "AU4 to Cross Connect");
		UiDriver.click(w, "Next >");
		UiDriver.waitFor("summary", () -> texts(w).contains("SDH-1-1 will be structured to AU4 to Cross Connect"));
		// The summary must list the existing cross-connect on TUG3-1-1-1-1, which the AU4 change
		// affects.
		UiDriver.waitFor("cross-connect", () -> texts(w).contains("Point to Point|MOID[no.dravivio.im.common.sdh.TUG3,TUG3-1-1-1-1"));
		UiDriver.click(w, "Finish");
		// Finish without the tick is refused and nothing is removed, as the two asserts after it
		// check.
		UiDriver.waitFor("refusal", () -> texts(w).contains("Tick \"Remove existing XCs and NIMs\""));
		assertTrue(exists("no.dravivio.im.tech.sdh.XC", "XC-1"));
		assertTrue(exists("no.dravivio.im.common.sdh.TUG3", "TUG3-1-1-1-1"));

		// Back then Next returns to the summary page, where the tick box is.
		UiDriver.click(w, "< Back");
		UiDriver.click(w, "Next >");
		UiDriver.click(w, "Remove existing XCs and NIMs");
		UiDriver.click(w, "Finish");
		UiDriver.waitFor("applied", () -> texts(w).contains("The structure of SDH-1-1 has been applied"));
		assertFalse(exists("no.dravivio.im.tech.sdh.XC", "XC-1"));
		assertFalse(exists("no.dravivio.im.tech.sdh.NIM", "NIM-11"));
		assertFalse(exists("no.dravivio.im.common.sdh.TUG3", "TUG3-1-1-1-1"));
		// The AUG1 under the port must read Structure 5 afterwards, the same value the old
		// wizard's AU4 test checks.
		assertEquals(Integer.valueOf(5), MgtUtil.getInstance().getAttribute(
				MOID.createMOID("MOID[no.dravivio.im.common.sdh.AUG1,AUG1-1-1-1,NE-127.0.0.1]"), "Structure"));
		// Once the change is applied, no enabled Back button may remain.
		assertFalse(UiDriver.all(w).stream().anyMatch(c -> c instanceof javax.swing.JButton
				&& "< Back".equals(((javax.swing.JButton) c).getText()) && c.isEnabled()));
		UiDriver.click(w, "Close");
	}

	@Test
	public void eachCrossConnectTableHasItsHeader() throws Exception {
		final Window w = open("SDH-1-3");
		UiDriver.click(w, "Next >");
		UiDriver.click(w, "Next >");
		choose(w, "Unstructured");
		UiDriver.click(w, "Next >");
		UiDriver.waitFor("broadcast", () -> texts(w).contains("Broadcast|"));
		for (Component c : UiDriver.all(w)) {
			if (c instanceof JTable && c.isShowing() && ((JTable) c).getRowCount() > 0) {
				JTable t = (JTable) c;
				// A table counts as a cross-connect table when its first cell is "Type". The
				// assert requires that exactly such tables have a second row starting with
				// "Broadcast".
				boolean xc = "Type".equals(t.getValueAt(0, 0));
				// a cross-connect table starts with its header and holds lines of its type
				assertEquals(xc, t.getRowCount() > 1 && "Broadcast".equals(t.getValueAt(1, 0)));
			}
		}
		UiDriver.click(w, "Cancel");
	}

	@Test
	public void anUnprovisionedPortAndAnMspProtectionPortAreRefused() throws Exception {
		// Both ports are refused before any wizard page: each opens a message pane, which is
		// answered with OK.
		UiDriver.runLater("NewSDHStructuringWizard.Run(moid:'" + PORT + "SDH-1-5,NE-127.0.0.1]')");
		UiDriver.click(UiDriver.optionPane("not configured with an SDH Rate"), "OK");
		UiDriver.runLater("NewSDHStructuringWizard.Run(moid:'" + PORT + "SDH-1-2,NE-127.0.0.1]')");
		UiDriver.click(UiDriver.optionPane("used as protection port in an MSP"), "OK");
	}
}

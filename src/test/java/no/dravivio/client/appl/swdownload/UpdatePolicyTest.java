package no.dravivio.client.appl.swdownload;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Window;
import java.util.concurrent.Callable;

import javax.swing.JTable;

import no.dravivio.client.gui.renderers.AxxBooleanLabelEditor;
import no.dravivio.client.startup.UiDriver;

import org.junit.Test;

/**
 * The update policy of the element: Set all and Save turn every module type on at the element;
 * Clear all and Save turn them off again.
 */
public class UpdatePolicyTest {

	/** The checked module types of the showing policy table, e.g. "Software Management ". */
	static String checked(Window w) {
		// Collects the checked rows of every showing table in the window, each label followed by
		// one space.
		StringBuilder sb = new StringBuilder();
		for (Component c : UiDriver.all(w)) {
			if (c instanceof JTable && c.isShowing()) {
				JTable t = (JTable) c;
				for (int r = 0; r < t.getRowCount(); r++) {
					// Every row's first cell is cast to BooleanLabel, so any other showing table
					// in the window would throw ClassCastException here.
					AxxBooleanLabelEditor.BooleanLabel b = (AxxBooleanLabelEditor.BooleanLabel) t.getValueAt(r, 0);
					// Each checked label ends in a space, so two checked rows give "Software
					// Firmware Management " and none give "".
					sb.append(b.check.booleanValue() ? b.label + " " : "");
				}
			}
		}
		return sb.toString();
	}

	/** Saves, then reads the policy from the element again. */
	static void saveAndReread(final Window w, final String expected) throws Exception {
		UiDriver.runLater("SoftwareDownload.Save()");
		// Save is only queued, so this pause lets it go through before Refresh reads the policy
		// back.
		Thread.sleep(500);
		UiDriver.runLater("SoftwareDownload.Refresh()");
		// The policy read back is compared with the whole expected string, so both the labels and
		// their order must match.
		UiDriver.waitFor("the policy " + expected, new Callable<Boolean>() {
			public Boolean call() {
				return expected.equals(checked(w));
			}
		});
	}

	@Test
	public void setsAndClearsThePolicy() throws Exception {
		UiDriver.logOn();
		UiDriver.runLater("SoftwareDownload.Run(ne:'" + NeMaintenanceTest.NE1 + "')");
		final Window w = UiDriver.window("NE Maintenance");
		NeMaintenanceTest.clickLink(w, "Update policy");
		UiDriver.waitFor("the policy as read", new Callable<Boolean>() {
			public Boolean call() {
				return "Software Management ".equals(checked(w));
			}
		});
		UiDriver.click(w, "Set all");
		saveAndReread(w, "Software Firmware Management ");
		UiDriver.click(w, "Clear all");
		saveAndReread(w, "");
		assertEquals("", checked(w));
	}
}

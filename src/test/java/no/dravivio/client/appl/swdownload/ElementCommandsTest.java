/*
 * Drives each maintenance command of NE Maintenance through its confirmation and waits for the
 * status text it reports. Commands start by name as SoftwareDownload actions through
 * UiDriver.runLater, and the helpers answer the dialog that follows: confirm answers a dialog
 * named by its title, and yes answers an option pane found by its question. waitStatus, selectRow,
 * confirm and yes are also used by the other download tests. Order matters: Switch bank needs a
 * bank row selected first.
 */
package no.dravivio.client.appl.swdownload;

import java.awt.Component;
import java.awt.Window;
import java.util.concurrent.Callable;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import no.dravivio.client.startup.UiDriver;

import org.junit.Test;

/**
 * The commands of NE Maintenance, each after its confirmation: Backup asks for the name, Switch
 * bank and Restart confirm in a dialog, Rollback, Align NR and Clear CDB ask Yes or No.
 */
public class ElementCommandsTest {

	/**
	 * A substring match on the window's label text, so a prefix such as "Restart at " matches
	 * whatever time follows it.
	 */
	static void waitStatus(final Window w, final String text) throws Exception {
		UiDriver.waitFor(text, new Callable<Boolean>() {
			public Boolean call() {
				return UiDriver.labels(w).contains(text);
			}
		});
	}

	/** Selects the row of the entry table whose first cell is the name. */
	static void selectRow(Window w, final String name) throws Exception {
		// Only showing tables are searched, and the first row whose first cell, through
		// String.valueOf, equals the name is taken.
		for (Component c : UiDriver.all(w)) {
			if (c instanceof JTable && c.isShowing()) {
				final JTable t = (JTable) c;
				for (int r = 0; r < t.getRowCount(); r++) {
					if (name.equals(String.valueOf(t.getValueAt(r, 0)))) {
						final int row = r;
						// The selection is made on the event dispatch thread and waited for, so
						// the command run next sees it.
						SwingUtilities.invokeAndWait(new Runnable() {
							public void run() {
								t.setRowSelectionInterval(row, row);
							}
						});
						return;
					}
				}
			}
		}
		// When no row matches, the failure lists every showing table's rows.
		throw new AssertionError("No row " + name + " in " + NeMaintenanceTest.tables(w));
	}

	/** Runs a command of the window and answers its confirmation with a button. */
	static void confirm(String command, String dialog, String button) throws Exception {
		// For example, command "Restart" runs SoftwareDownload.Restart(), and the dialog is then
		// looked up by its title.
		UiDriver.runLater("SoftwareDownload." + command + "()");
		UiDriver.click(UiDriver.window(dialog), button);
	}

	static void yes(String command, String question) throws Exception {
		UiDriver.runLater("SoftwareDownload." + command + "()");
		// The option pane is found by its question text, e.g. "rollback" for the Rollback command.
		UiDriver.click(UiDriver.optionPane(question), "Yes");
	}

	@Test
	public void runsTheCommandsAfterTheirConfirmation() throws Exception {
		UiDriver.logOn();
		UiDriver.runLater("SoftwareDownload.Run(ne:'" + NeMaintenanceTest.NE1 + "')");
		final Window w = UiDriver.window("NE Maintenance");

		NeMaintenanceTest.clickLink(w, "Configuration");
		UiDriver.waitFor("Backup enabled", new Callable<Boolean>() {
			public Boolean call() {
				return NeMaintenanceTest.button(w, "Backup").isEnabled();
			}
		});
		UiDriver.runLater("SoftwareDownload.Upload()");
		Window d = UiDriver.window("Backup Confirmation");
		// Field 0 of the Backup dialog takes the name, which the status reports back as
		// CFG/nightly.cdb.
		UiDriver.type(d, 0, "nightly");
		UiDriver.click(d, "OK");
		waitStatus(w, "Backup stored as CFG/nightly.cdb");

		NeMaintenanceTest.clickLink(w, "System Card");
		waitStatus(w, "System Card");
		UiDriver.waitFor("the banks", new Callable<Boolean>() {
			public Boolean call() {
				return NeMaintenanceTest.tables(w).contains("SC Bank 2");
			}
		});
		// Switch bank acts on the selected row, so SC Bank 2 is selected before it runs.
		selectRow(w, "SC Bank 2");
		confirm("SwitchBank", "Switch Bank Confirmation", "OK");
		waitStatus(w, "Switched to SC Bank 2");
		confirm("Restart", "Restart Confirmation", "OK");
		waitStatus(w, "System Card restarted");

		yes("Rollback", "rollback");
		waitStatus(w, "Rolled back to R2.2");
		yes("AlignNR", "align network releases");
		waitStatus(w, "Network release aligned");
		yes("ClearCDB", "clear a limited selection");
		waitStatus(w, "Configuration database cleared");
	}
}

/*
 * Schedules a network release download an hour ahead through the wizard, then ends it two ways.
 * Stop cancels the scheduled download; Reschedule to Immediate starts it, and then NR Commit is
 * answered Yes. downloadLater runs twice because Stop consumes the first schedule, and each run
 * ends with the element awaiting download. choose also serves BusyElementTest for its switch bank
 * dialog.
 */
package no.dravivio.client.appl.swdownload;

import java.awt.Component;
import java.awt.Window;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import no.dravivio.client.startup.UiDriver;

import org.junit.Test;

/**
 * A network release download set to start an hour later: Cancel drops it; Reschedule to now
 * starts it, and NR Commit ends its wait for the commit.
 */
public class ScheduledDownloadTest {

	/** Sets the first combo box offering the item to it. */
	static void choose(Window w, final String item) throws Exception {
		// Only showing combo boxes are searched, and items are compared through String.valueOf, so
		// the text as shown must match exactly.
		for (Component c : UiDriver.all(w)) {
			if (c instanceof JComboBox && c.isShowing()) {
				final JComboBox box = (JComboBox) c;
				for (int i = 0; i < box.getItemCount(); i++) {
					if (item.equals(String.valueOf(box.getItemAt(i)))) {
						final int index = i;
						// The index is set on the event thread and waited for, so the box's
						// listeners have run before the next step.
						SwingUtilities.invokeAndWait(new Runnable() {
							public void run() {
								box.setSelectedIndex(index);
							}
						});
						return;
					}
				}
			}
		}
		// Reached only when no showing combo box offers the item.
		throw new AssertionError("No choice " + item);
	}

	/** Downloads the network release through the wizard, to start an hour later. */
	static void downloadLater(Window w) throws Exception {
		UiDriver.runLater("SoftwareDownload.Download()");
		final Window wizard = UiDriver.window("Download wizard");
		UiDriver.click(wizard, "Next >");
		// Row 0 is selected, whichever package the repository lists first.
		final JTable repository = DownloadWizardTest.repository(wizard);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				repository.setRowSelectionInterval(0, 0);
			}
		});
		UiDriver.click(wizard, "Next >");
		UiDriver.waitFor("the settings", new Callable<Boolean>() {
			public Boolean call() {
				return UiDriver.labels(wizard).contains("Download Start:");
			}
		});
		// The start choice is on the settings page, so the wait for "Download Start:" must come
		// before it.
		choose(wizard, "1 hour later");
		UiDriver.click(wizard, "Next >");
		UiDriver.click(wizard, "Finish");
		ElementCommandsTest.waitStatus(wizard, "Download at ");
		// After the wizard's Cancel, the main window must still show Awaiting Download, so the
		// schedule outlives the wizard.
		UiDriver.click(wizard, "Cancel");
		ElementCommandsTest.waitStatus(w, "Awaiting Download");
	}

	@Test
	public void cancelsReschedulesAndCommits() throws Exception {
		UiDriver.logOn();
		UiDriver.runLater("SoftwareDownload.Run(ne:'" + NeMaintenanceTest.NE1 + "')");
		final Window w = UiDriver.window("NE Maintenance");
		NeMaintenanceTest.clickLink(w, "Network Release");
		UiDriver.waitFor("the banks", new Callable<Boolean>() {
			public Boolean call() {
				return NeMaintenanceTest.tables(w).contains("Bank 2 R2.2");
			}
		});

		downloadLater(w);
		UiDriver.runLater("SoftwareDownload.Stop()");
		ElementCommandsTest.waitStatus(w, "Operation cancelled");

		downloadLater(w);
		UiDriver.runLater("SoftwareDownload.Reschedule()");
		Window d = UiDriver.window("Reschedule");
		// Immediate starts the scheduled download now, and the network release then waits for its
		// commit.
		choose(d, "Immediate");
		UiDriver.click(d, "OK");
		ElementCommandsTest.waitStatus(w, "Awaiting NR commit of R2.4");
		ElementCommandsTest.yes("NRCommit", "commit network release");
		ElementCommandsTest.waitStatus(w, "Network release R2.4 committed");
	}
}

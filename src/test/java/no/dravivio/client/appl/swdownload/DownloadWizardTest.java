package no.dravivio.client.appl.swdownload;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.util.concurrent.Callable;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import no.dravivio.client.startup.UiDriver;

import org.junit.Test;

/**
 * A software download through the Download wizard: the repository file, the settings, the
 * summary, and Finish walks the element through its statuses until the new software runs.
 */
public class DownloadWizardTest {

	/** The wizard's table of the packages in the repository, once it lists them. */
	static JTable repository(final Window wizard) throws Exception {
		return UiDriver.waitFor("the repository", new Callable<JTable>() {
			public JTable call() {
				for (Component c : UiDriver.all(wizard)) {
					// A table counts only while it shows and has rows, so hidden tables and a
					// repository still loading are passed over.
					if (c instanceof JTable && c.isShowing() && ((JTable) c).getRowCount() > 0) {
						return (JTable) c;
					}
				}
				// null means no such table is there yet.
				return null;
			}
		});
	}

	@Test
	public void downloadsSoftwareAndSwitchesBank() throws Exception {
		UiDriver.logOn();
		UiDriver.runLater("SoftwareDownload.Run(ne:'" + NeMaintenanceTest.NE1 + "')");
		final Window w = UiDriver.window("NE Maintenance");
		NeMaintenanceTest.clickLink(w, "System Card");
		UiDriver.waitFor("the banks", new Callable<Boolean>() {
			public Boolean call() {
				return NeMaintenanceTest.tables(w).contains("SC Bank 2 R2.2");
			}
		});
		UiDriver.waitFor("Download enabled", new Callable<Boolean>() {
			public Boolean call() {
				return NeMaintenanceTest.button(w, "Download").isEnabled();
			}
		});
		// the wizard is modal: opened from a thread of its own, as from the toolbar
		UiDriver.runLater("SoftwareDownload.Download()");
		final Window wizard = UiDriver.window("Download wizard");
		UiDriver.click(wizard, "Next >");
		final JTable repository = repository(wizard);
		// The assertion message is the tables' text, so a failure shows what the repository did
		// list.
		assertTrue(NeMaintenanceTest.tables(wizard), NeMaintenanceTest.tables(wizard).contains("AXXEDGE_SC_R2.4.package.zip R2.4"));
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Row 0 is taken as the package; the check above only proves the package is listed
				// somewhere.
				repository.setRowSelectionInterval(0, 0);
			}
		});
		UiDriver.click(wizard, "Next >");
		UiDriver.waitFor("the settings", new Callable<Boolean>() {
			public Boolean call() {
				// The 2048 kB label marks the settings page as shown before the wizard moves on.
				return UiDriver.labels(wizard).contains("2048 kB");
			}
		});
		UiDriver.click(wizard, "Next >");
		UiDriver.click(wizard, "Finish");
		UiDriver.waitFor("the download to finish", new Callable<Boolean>() {
			public Boolean call() {
				return UiDriver.labels(wizard).contains("Download of AXXEDGE_SC_R2.4.package.zip finished");
			}
		});
		UiDriver.waitFor("both steps done", new Callable<Boolean>() {
			public Boolean call() {
				// Both steps are matched as one text, so their order and the trailing newline
				// count.
				return UiDriver.labels(wizard).contains("Done: Initialization\nDone: Download\n");
			}
		});
		UiDriver.waitFor("the new software in the active bank", new Callable<Boolean>() {
			public Boolean call() {
				String t = NeMaintenanceTest.tables(w);
				// Each row from tables() ends in a space before its newline, hence "1 1 1 \n"; the
				// two slot rows differ only in their flags.
				return t.contains("SC Bank 2 R2.4") && t.contains("Slot 1 1 1 \n") && t.contains("Slot 1 0 0 \n");
			}
		});
	}
}

/*
 * Opens NE Maintenance on the first element and opens its detailed progress window from a link.
 * Both listed modules must start Idle at 0. It then restarts the System Card and, after a progress
 * refresh, expects that module's row to read Finished at 100 with the restart message.
 * NeMaintenanceTest.tables joins every showing table's cells row by row, so each check matches a
 * substring of that text.
 */
package no.dravivio.client.appl.swdownload;

import java.awt.Window;
import java.util.concurrent.Callable;

import no.dravivio.client.startup.UiDriver;

import org.junit.Test;

/**
 * Detailed Progress opens the element's progress table in the attributes viewer; after a restart
 * of a module its row tells the end of it.
 */
public class DetailedProgressTest {

	@Test
	public void showsTheProgressTable() throws Exception {
		UiDriver.logOn();
		UiDriver.runLater("SoftwareDownload.Run(ne:'" + NeMaintenanceTest.NE1 + "')");
		final Window w = UiDriver.window("NE Maintenance");
		NeMaintenanceTest.clickLink(w, "Detailed Progress");
		final Window progress = UiDriver.window("NE-127.0.0.1 (NE) detailed progress");
		UiDriver.waitFor("the modules", new Callable<Boolean>() {
			public Boolean call() {
				String t = NeMaintenanceTest.tables(progress);
				return t.contains("System Card (SwdlProgressEntry) Idle 0") && t.contains("Configuration (SwdlProgressEntry) Idle 0");
			}
		});

		NeMaintenanceTest.clickLink(w, "System Card");
		UiDriver.waitFor("the banks", new Callable<Boolean>() {
			public Boolean call() {
				return NeMaintenanceTest.tables(w).contains("SC Bank 2");
			}
		});
		// Restart acts on the System Card panel, which the bank wait shows is open.
		ElementCommandsTest.confirm("Restart", "Restart Confirmation", "OK");
		ElementCommandsTest.waitStatus(w, "System Card restarted");
		UiDriver.runLater("SWDLProgress.Refresh()");
		UiDriver.waitFor("the restart in the progress table", new Callable<Boolean>() {
			public Boolean call() {
				return NeMaintenanceTest.tables(progress).contains("System Card (SwdlProgressEntry) Finished 100 System Card restarted");
			}
		});
	}
}

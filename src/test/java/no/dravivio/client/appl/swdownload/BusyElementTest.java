package no.dravivio.client.appl.swdownload;

import java.awt.Window;
import java.util.concurrent.Callable;

import no.dravivio.client.startup.UiDriver;

import org.junit.Test;

/**
 * Finish of the Download wizard while the element has become busy (a bank switch waiting for its
 * restart an hour later): the window says that the download did not start.
 */
public class BusyElementTest {

	/**
	 * Finish is pressed only after "Restart at " shows in the main window, so the bank switch set
	 * for an hour later has made the element busy before the download is asked to start.
	 */
	@Test
	public void saysTheStartFailed() throws Exception {
		UiDriver.logOn();
		UiDriver.runLater("SoftwareDownload.Run(ne:'" + NeMaintenanceTest.NE1 + "')");
		final Window w = UiDriver.window("NE Maintenance");
		NeMaintenanceTest.clickLink(w, "System Card");
		UiDriver.waitFor("the banks", new Callable<Boolean>() {
			public Boolean call() {
				return NeMaintenanceTest.tables(w).contains("SC Bank 2");
			}
		});
		ElementCommandsTest.selectRow(w, "SC Bank 2");
		UiDriver.runLater("SoftwareDownload.Download()");
		final Window wizard = UiDriver.window("Download wizard");
		UiDriver.click(wizard, "Next >");
		UiDriver.waitFor("the repository", new Callable<Boolean>() {
			public Boolean call() {
				return NeMaintenanceTest.tables(wizard).contains("AXXEDGE_SC_R2.4");
			}
		});
		ElementCommandsTest.selectRow(wizard, "AXXEDGE_SC_R2.4.package.zip");
		UiDriver.click(wizard, "Next >");
		ElementCommandsTest.waitStatus(wizard, "Download Start:");
		UiDriver.click(wizard, "Next >");

		// The wizard stays open on its summary while the switch is scheduled from the main window.
		UiDriver.runLater("SoftwareDownload.SwitchBank()");
		Window d = UiDriver.window("Switch Bank Confirmation");
		ScheduledDownloadTest.choose(d, "1 hour after");
		UiDriver.click(d, "OK");
		ElementCommandsTest.waitStatus(w, "Restart at ");

		UiDriver.click(wizard, "Finish");
		ElementCommandsTest.waitStatus(w, "Start download failed!");
	}
}

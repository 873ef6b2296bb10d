package no.dravivio.client.appl.swdownload;

import static org.junit.Assert.assertFalse;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import no.dravivio.client.gui.AxxHyperlink;
import no.dravivio.client.startup.UiDriver;

import org.junit.Test;

/**
 * Finish of the Download wizard while the element has become busy (a bank switch waiting for its
 * restart an hour later): the window says that the download did not start, and choosing modules
 * leaves Restart off.
 */
public class BusyElementTest {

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

		UiDriver.runLater("SoftwareDownload.SwitchBank()");
		Window d = UiDriver.window("Switch Bank Confirmation");
		ScheduledDownloadTest.choose(d, "1 hour after");
		UiDriver.click(d, "OK");
		ElementCommandsTest.waitStatus(w, "Restart at ");

		UiDriver.click(wizard, "Finish");
		ElementCommandsTest.waitStatus(w, "Start download failed!");

		// two modules chosen one after the other while the element is busy: Restart stays off
		final boolean[] restart = new boolean[1];
		SwingUtilities.invokeAndWait(() -> {
			for (String module : new String[] {"Network Release", "System Card"}) {
				for (Component c : UiDriver.all(w)) {
					if (c instanceof AxxHyperlink && module.equals(((JLabel) c).getText())) {
						c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 2, 2, 1, false));
					}
				}
			}
			for (Component c : UiDriver.all(w)) {
				if (c instanceof AbstractButton && "Restart".equals(((AbstractButton) c).getText()) && c.isShowing()) {
					restart[0] = c.isEnabled();
				}
			}
		});
		assertFalse(restart[0]);
	}
}

/*
 * Starts the client on a second element that lacks software download and opens NE Maintenance on
 * it. The window must say download is not supported.
 */
package no.dravivio.client.appl.swdownload;

import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.util.concurrent.Callable;

import no.dravivio.client.startup.UiDriver;

import org.junit.Test;

/**
 * NE Maintenance on an element that has no software download (127.0.0.2).
 */
public class NoDownloadTest {

	@Test
	public void saysNotSupported() throws Exception {
		UiDriver.start("AXXCraft", "-ip", "127.0.0.2");
		UiDriver.window("AXXCraft - AXX155E");
		UiDriver.runLater("SoftwareDownload.Run(ne:'MOID[no.dravivio.im.tech.NE,NE-127.0.0.2,NE-127.0.0.2]')");
		final Window w = UiDriver.window("NE Maintenance");
		UiDriver.waitFor("not supported", new Callable<Boolean>() {
			public Boolean call() {
				return UiDriver.labels(w).contains("Software/Config download not supported for this equipment!");
			}
		});
		// "Network Release" plus a newline would be a module list entry, so its absence means no
		// module lists are shown.
		assertTrue(UiDriver.labels(w), !UiDriver.labels(w).contains("Network Release\n"));
	}
}

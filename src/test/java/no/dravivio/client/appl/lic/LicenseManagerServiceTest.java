package no.dravivio.client.appl.lic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;

import no.dravivio.client.startup.UiDriver;
import no.dravivio.common.as.ApplicationRunner;

import org.junit.Test;

/**
 * The License Manager started as a service through the services file (profile "LicenseManager")
 * shows its wizard, which finds the licence manager while the services start.
 */
public class LicenseManagerServiceTest {

	@Test
	public void theServiceShowsTheWizardWithTheCurrentLicences() throws Exception {
		// The services run on a thread of their own, so this thread is free to drive the wizard.
		Thread t = new Thread("ApplicationRunner") {
			public void run() {
				try {
					ApplicationRunner.main(new String[] { "LicenseManager" });
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		};
		// Daemon, so the thread does not keep the JVM alive after the test.
		t.setDaemon(true);
		t.start();
		Window w = UiDriver.window(LicenseManagerTest.TITLE);
		// Two Next presses match start() followed by one more Next: first the destination page,
		// then the licence list.
		LicenseManagerTest.press(w, "Next >");
		LicenseManagerTest.press(w, "Next >");
		UiDriver.waitFor("current licences", () -> UiDriver.labels(w).contains("Current License"));
		assertEquals("No license", LicenseManagerTest.text(w));
		// No error dialog is showing, so the wizard found the licence manager.
		assertTrue(LicenseManagerTest.noMessage());
		LicenseManagerTest.press(w, "Cancel");
		UiDriver.waitFor("closed", () -> !w.isShowing());
	}
}

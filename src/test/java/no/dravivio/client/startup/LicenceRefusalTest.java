package no.dravivio.client.startup;

import java.awt.Window;

import org.junit.Test;

/**
 * The element manager startups stop at their licence check: the licence server refuses.
 */
public class LicenceRefusalTest {

	@Test
	public void logonIsRefusedWithoutLicence() throws Exception {
		UiDriver.start("AXXOMNI");
		Window logon = UiDriver.window("Logon - AXXOMNI");
		UiDriver.type(logon, 0, "admin");
		UiDriver.type(logon, 1, "secret");
		UiDriver.click(logon, "Logon");
		// The logon ends at the licence message instead of the desktop.
		UiDriver.optionPane("You must have a license.");
	}
}

package no.dravivio.client.appl.lic;

import java.awt.Window;

import javax.swing.JOptionPane;

import no.dravivio.client.startup.UiDriver;

import org.junit.Test;

/**
 * Offering a licence file to the License Manager lets no element manager startup past its
 * licence check.
 */
public class LicenceStaysRefusedTest {

	@Test
	public void axxtmnIsRefusedAfterALicenceFileWasOffered() throws Exception {
		Window wizard = LicenseManagerTest.start();
		LicenseManagerTest.offer(wizard);
		JOptionPane refusal = UiDriver.optionPane("Failed to load license");
		LicenseManagerTest.press(refusal, "OK");
		// OK on the refusal closes the wizard. The next program starts only once the wizard has
		// gone.
		UiDriver.waitFor("wizard closed", () -> !wizard.isShowing());

		UiDriver.start("AXXTMN");
		Window logon = UiDriver.window("Logon - AXXTMN");
		UiDriver.type(logon, 0, "admin");
		UiDriver.type(logon, 1, "admin");
		UiDriver.click(logon, "Logon");
		// The offered file left no licence behind, so the logon ends in this message.
		UiDriver.optionPane("You must have a license.");
	}
}

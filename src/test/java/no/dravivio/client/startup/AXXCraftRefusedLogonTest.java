/*
 * Covers refused logons. A wrong community is refused with a message naming the address, and a
 * corrected community then reaches the desktop from the same logon window. An address where no
 * element answers is refused again after Retry.
 */
package no.dravivio.client.startup;

import java.awt.Window;

import javax.swing.JOptionPane;

import org.junit.Test;

/**
 * Manual logon: a wrong community is refused with the stand-in's message, and the corrected
 * community then reaches the desktop.
 */
public class AXXCraftRefusedLogonTest {

	@Test
	public void wrongCommunityIsRefusedThenLogonWorks() throws Exception {
		UiDriver.start("AXXCraft");
		Window logon = UiDriver.window("Logon - AXXCraft");
		// Fields are counted in component order: field 0 takes the community and field 1 the
		// address.
		UiDriver.type(logon, 0, "private");
		UiDriver.type(logon, 1, "127.0.0.1");
		UiDriver.click(logon, "Logon");
		JOptionPane refused = UiDriver.optionPane("Wrong community for 127.0.0.1");
		UiDriver.click(refused, "OK");

		// The logon window stays open after the refusal, so only the community is typed again.
		UiDriver.type(logon, 0, "public");
		UiDriver.click(logon, "Logon");
		UiDriver.window("AXXCraft - AXXEDGE");
	}

	@Test
	public void anAddressWithoutElementIsRefused() throws Exception {
		UiDriver.start("AXXCraft", "-ip", "127.0.0.9");
		JOptionPane refused = UiDriver.optionPane("No network element answers at 127.0.0.9");
		// Retry tries again, and the same message must come back.
		UiDriver.click(refused, "Retry");
		UiDriver.optionPane("No network element answers at 127.0.0.9");
	}
}

/*
 * Edits TFTP and SSH server settings in NE Maintenance, saves them and reads the stored attributes
 * back through MgtUtil. Fields are found by component name, and each is written on the event
 * thread before Save runs. The TFTP part also checks that a non-numeric port raises an error pane
 * and then restores the field. The SSH part expects a new listening line in the message log, then
 * clears that log.
 */
package no.dravivio.client.appl.swdownload;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Window;
import java.util.concurrent.Callable;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import no.dravivio.client.startup.UiDriver;
import no.dravivio.client.util.MgtUtil;

import org.junit.Test;

/**
 * The TFTP and SSH server panels: Save writes the edited settings to the server (the SSH server
 * then restarts, which its message log shows), and Clear log empties the log.
 */
public class ServerPanelsTest {

	/**
	 * Only a showing text field with that component name is changed, and none found fails the
	 * test.
	 */
	static void edit(Window w, final String attribute, final String value) throws Exception {
		for (Component c : UiDriver.all(w)) {
			if (c instanceof JTextField && attribute.equals(c.getName()) && c.isShowing()) {
				final JTextField f = (JTextField) c;
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						f.setText(value);
					}
				});
				return;
			}
		}
		throw new AssertionError("No field " + attribute);
	}

	/**
	 * Looks up the object by class name and compares the attribute with equals, so new Integer(9)
	 * matches only an Integer 9, not a Long or a String "9".
	 */
	static Object attribute(final String cls, final String name, final Object expected) throws Exception {
		return UiDriver.waitFor(name + " " + expected, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				MgtUtil m = MgtUtil.getInstance();
				return expected.equals(m.getAttribute(m.getMOID(cls), name));
			}
		});
	}

	@Test
	public void savesTheSettingsAndClearsTheLog() throws Exception {
		UiDriver.logOn();
		UiDriver.runLater("SoftwareDownload.Run(ne:'" + NeMaintenanceTest.NE1 + "')");
		final Window w = UiDriver.window("NE Maintenance");

		NeMaintenanceTest.clickLink(w, "TFTP Server");
		ElementCommandsTest.waitStatus(w, "Timeout (s)");
		edit(w, "Timeout", "9");
		UiDriver.runLater("SoftwareDownload.Save()");
		attribute("no.dravivio.tftp.axxtftp.AXXTFTP", "Timeout", new Integer(9));
		// a port that is no number is refused aloud, then put back
		edit(w, "Port", "abc");
		UiDriver.runLater("SoftwareDownload.Save()");
		try {
			// The finally puts Port back to 69 even if the error pane never comes, so the field is
			// not left holding abc.
			UiDriver.click(UiDriver.optionPane("Unable to set Port"), "OK");
		} finally {
			edit(w, "Port", "69");
		}

		NeMaintenanceTest.clickLink(w, "SSH Server");
		ElementCommandsTest.waitStatus(w, "Listen interfaces");
		edit(w, "Port", "2222");
		UiDriver.runLater("SoftwareDownload.Save()");
		attribute("no.dravivio.ssh.SFTP", "Port", new Integer(2222));
		UiDriver.waitFor("the restart in the log", new Callable<Boolean>() {
			public Boolean call() {
				return NeMaintenanceTest.tables(w).contains("SSH server listening on 0.0.0.0 port 2222");
			}
		});
		// An empty result from tables means no showing table has any row, the message log
		// included.
		UiDriver.click(w, "Clear log");
		UiDriver.waitFor("an empty log", new Callable<Boolean>() {
			public Boolean call() {
				return NeMaintenanceTest.tables(w).length() == 0;
			}
		});
		assertEquals("", NeMaintenanceTest.tables(w));
	}
}

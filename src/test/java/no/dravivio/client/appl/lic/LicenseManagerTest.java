/*
 * Drives the License Manager wizard, started on its own thread, and reads its pages by walking the
 * component tree. start launches main and leaves the welcome page. press, login and offer are also
 * used by the other licence tests. close disposes every window after each test, so the next start
 * meets a fresh wizard titled TITLE. The helpers return before the dialogs they trigger appear, so
 * each test then waits for the label or option pane it expects.
 */
package no.dravivio.client.appl.lic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import no.dravivio.client.startup.UiDriver;

import org.junit.After;
import org.junit.Test;

/**
 * The License Manager program's wizard against the licence server stand-in, which holds no
 * licences and refuses every licence file.
 */
public class LicenseManagerTest {

	static final String TITLE = "Install license";

	/** Starts the program as the start script does; its wizard shows. */
	static Window start() throws Exception {
		// main runs on a daemon thread so it can't keep the JVM alive after the tests; the thread
		// is never joined.
		Thread t = new Thread("LicenseManager") {
			public void run() {
				LicenseManager.main(new String[0]);
			}
		};
		t.setDaemon(true);
		t.start();
		// Blocks until a window with this title shows. The Next press leaves the welcome page, so
		// callers begin on the page after it.
		Window w = UiDriver.window(TITLE);
		press(w, "Next >");
		return w;
	}

	/** Presses a button once it is enabled, without waiting for the dialogs it opens. */
	static void press(Component root, String text) throws Exception {
		for (Component c : UiDriver.all(root)) {
			// Only the first button with this text is used, whether it shows or not; the wait then
			// covers it becoming enabled and showing.
			if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
				final AbstractButton b = (AbstractButton) c;
				UiDriver.waitFor(text + " enabled", () -> b.isEnabled() && b.isShowing());
				// invokeLater rather than invokeAndWait: a click that opens a modal dialog would
				// hold the caller until that dialog closed, yet the test must go on to answer it.
				// The 300 ms sleep gives the click time to take effect.
				SwingUtilities.invokeLater(() -> b.doClick());
				Thread.sleep(300);
				return;
			}
		}
		throw new AssertionError("No button " + text);
	}

	static String text(Window w) {
		StringBuilder sb = new StringBuilder();
		for (Component c : UiDriver.all(w)) {
			// Showing text areas are joined with no separator, so with a single one showing the
			// result is exactly its text, such as "No license".
			if (c instanceof JTextArea && c.isShowing()) {
				sb.append(((JTextArea) c).getText());
			}
		}
		return sb.toString();
	}

	/** Chooses Remote and logs on with a user id, password and server. */
	static void login(Window w, String user, String password, String server) throws Exception {
		press(w, "Remote");
		UiDriver.type(w, 0, user);
		UiDriver.type(w, 1, password);
		UiDriver.type(w, 2, server);
		// The panel enables Login when a key is released in a field
		SwingUtilities.invokeAndWait(() -> {
			for (Component c : UiDriver.all(w)) {
				if (c instanceof JTextField) {
					// A synthetic KEY_RELEASED fires the panel's key listener without changing
					// what was typed, since only key-typed events insert characters.
					c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_A, 'a'));
				}
			}
		});
		press(w, "Login");
	}

	/** True when no message is showing. */
	static boolean noMessage() {
		// Every window is searched, but only a pane that is showing counts.
		for (Window d : Window.getWindows()) {
			for (Component c : UiDriver.all(d)) {
				if (c instanceof JOptionPane && c.isShowing()) {
					return false;
				}
			}
		}
		return true;
	}

	static boolean nextEnabled(Window w) {
		for (Component c : UiDriver.all(w)) {
			if (c instanceof AbstractButton && "Next >".equals(((AbstractButton) c).getText())) {
				return c.isEnabled();
			}
		}
		return false;
	}

	/**
	 * Goes from the destination Local to the last page, chooses a licence file (it holds no key)
	 * and presses Finish.
	 */
	static void offer(Window w) throws Exception {
		// The file holds a feature line and no key. It is written and closed before the chooser
		// selects it, and it is removed when the JVM exits.
		File lic = File.createTempFile("offered", ".lic");
		lic.deleteOnExit();
		FileWriter fw = new FileWriter(lic);
		fw.write("FEATURE=AXXTMN_1.1\n");
		fw.close();
		// Two Next presses go from the destination page to the last page, where the file is
		// chosen.
		press(w, "Next >");
		press(w, "Next >");
		press(w, "Select license file");
		// The chooser is looked for in every window, not only the wizard, and the wait ends on the
		// first one that shows.
		final JFileChooser fc = UiDriver.waitFor("file chooser", () -> {
			for (Window d : Window.getWindows()) {
				for (Component c : UiDriver.all(d)) {
					if (c instanceof JFileChooser && c.isShowing()) {
						return (JFileChooser) c;
					}
				}
			}
			return null;
		});
		SwingUtilities.invokeAndWait(() -> {
			// Selecting and then approving on the event thread closes the chooser as its approve
			// button would.
			fc.setSelectedFile(lic);
			fc.approveSelection();
		});
		// Finish is pressed only once the file's name shows in the wizard, so the wizard has taken
		// the file.
		UiDriver.waitFor("file", () -> UiDriver.labels(w).contains(lic.getName()));
		press(w, "Finish");
	}

	@After
	public void close() throws Exception {
		// Every window is disposed, whatever test opened it, so leftover dialogs can't match the
		// next test's waits.
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}

	@Test
	public void localListsTheLicencesOfTheLocalManager() throws Exception {
		Window w = start();
		press(w, "Next >");
		UiDriver.waitFor("current licences", () -> UiDriver.labels(w).contains("Current License"));
		// The server holds no licences, so the area reads exactly "No license" and no error pane
		// is up.
		assertEquals("No license", text(w));
		assertTrue(noMessage());
	}

	@Test
	public void remoteLogsOnToThisMachineAndFindsTheLicenseManager() throws Exception {
		Window w = start();
		// This machine's host name is given as the server, so the logon reaches the local server
		// and the page confirms that name.
		String host = InetAddress.getLocalHost().getHostName();
		login(w, "admin", "admin", host);
		UiDriver.waitFor("logon", () -> UiDriver.labels(w).contains("Logged on to " + host));
		press(w, "Next >");
		UiDriver.waitFor("current licences", () -> UiDriver.labels(w).contains("Current License"));
		assertEquals("No license", text(w));
		assertTrue(noMessage());
	}

	@Test
	public void aWrongPasswordIsRefusedAndNextStaysOff() throws Exception {
		Window w = start();
		login(w, "admin", "wrong", "localhost");
		UiDriver.optionPane("Wrong user id or password");
		// After a refused logon, Next must stay off so the user can't get past the remote page.
		assertFalse(nextEnabled(w));
	}

	@Test
	public void aServerOtherThanThisMachineIsRefused() throws Exception {
		Window w = start();
		login(w, "admin", "admin", "192.0.2.1");
		UiDriver.optionPane("Cannot reach server 192.0.2.1");
		assertFalse(nextEnabled(w));
	}

	@Test
	public void aLicenceFileIsRefusedByTheLicenseServer() throws Exception {
		// offer ends by pressing Finish. The refusal pane's text carries both the load failure and
		// the server's reason.
		offer(start());
		UiDriver.optionPane("Failed to load license License refused by the license server");
	}

	@Test
	public void cancelClosesTheWizard() throws Exception {
		Window w = start();
		login(w, "admin", "admin", "localhost");
		UiDriver.waitFor("logon", () -> UiDriver.labels(w).contains("Logged on to localhost"));
		press(w, "Cancel");
		UiDriver.waitFor("closed", () -> !w.isShowing());
		// isDisplayable false shows the window was disposed, not just hidden.
		assertTrue(!w.isDisplayable());
	}
}

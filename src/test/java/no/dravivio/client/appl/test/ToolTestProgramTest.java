/*
 * Starts ToolTest through its main with System.out captured in a buffer. It finds the window as
 * the showing one that holds a Hit me button, then checks a link click, the menu and a chain of
 * dialogs. answer finds an option pane by its message, presses one of its buttons and waits until
 * it closes, so the three calls handle the dialogs in the order they appear. The last check reads
 * the captured output.
 */
package no.dravivio.client.appl.test;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import no.dravivio.client.gui.AxxHyperlink;
import no.dravivio.client.startup.UiDriver;

import org.junit.Test;

/**
 * ToolTest from its main: its links, its table and the dialogs that "Hit me" queues.
 */
public class ToolTestProgramTest {

	@Test
	public void linksWriteIntoTheTextAndHitMeAsksInTurn() throws Exception {
		// the mouse event class is set up before the windows, so that making one here can't
		// wait on the toolkit thread
		Class.forName("java.awt.event.MouseEvent");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Output is redirected before main runs, so whatever ToolTest prints lands in the buffer;
		// autoflush makes each line visible at once.
		System.setOut(new PrintStream(out, true));
		ToolTest.main(new String[0]);
		// This waitFor returns the found window and keeps retrying while the lambda gives null.
		final Window w = UiDriver.waitFor("ToolTest", () -> {
			for (Window x : Window.getWindows()) {
				for (Component c : UiDriver.all(x)) {
					if (x.isShowing() && c instanceof javax.swing.AbstractButton && "Hit me".equals(((javax.swing.AbstractButton) c).getText())) {
						return x;
					}
				}
			}
			return null;
		});
		assertTrue(UiDriver.labels(w).contains("Network Tasks"));
		JTextArea text = null;
		for (Component c : UiDriver.all(w)) {
			if (c instanceof AxxHyperlink && "My Computer".equals(((AxxHyperlink) c).getText())) {
				final AxxHyperlink link = (AxxHyperlink) c;
				SwingUtilities.invokeAndWait(() -> link.dispatchEvent(new java.awt.event.MouseEvent(link,
						java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, 2, 2, 1, false, java.awt.event.MouseEvent.BUTTON1)));
			} else if (c instanceof JTextArea) {
				text = (JTextArea) c;
			}
		}
		assertTrue(text.isShowing());
		// The clicked link's name must end the text area's content.
		assertTrue(text.getText().endsWith("My Computer"));
		boolean close = false;
		javax.swing.JMenuBar bar = ((javax.swing.JFrame) w).getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			for (Component c : bar.getMenu(i).getMenuComponents()) {
				// close turns true if any item of any menu is named Close.
				close |= c instanceof JMenuItem && "Close".equals(((JMenuItem) c).getText());
			}
		}
		assertTrue("the context's Close action is in the menu", close);

		UiDriver.click(w, "Hit me");
		answer("An error occurred", "OK");
		answer("A warning to you!", "OK");
		answer("Insane in the membrane?", "Yes");
		// Yes answers the last dialog, and JOptionPane.YES_OPTION is 0, so the printed line reads
		// "Result: 0".
		UiDriver.waitFor("the answer", () -> out.toString().contains("Result: 0"));
	}

	private static void answer(String msg, String button) throws Exception {
		JOptionPane p = UiDriver.optionPane(msg);
		UiDriver.click(SwingUtilities.getWindowAncestor(p), button);
		UiDriver.waitFor("closed " + msg, () -> !p.isShowing());
	}
}

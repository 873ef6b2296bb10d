/*
 * Starts the ActionTest program through its main method and drives its command field. enter sets
 * the text and posts an action event on the event thread, as pressing Enter does. The tests then
 * search all windows for the dialogs or text areas a command opened. The field is found once for
 * the class and shared by every test, so the tests rely on that window staying open between them.
 */
package no.dravivio.client.appl.test;

import static org.junit.Assert.assertEquals;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import no.dravivio.client.gui.DesktopWindow;
import no.dravivio.client.startup.UiDriver;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * ActionTest from its main: commands typed into its field run when Enter is pressed.
 */
public class ActionTestProgramTest {

	/**
	 * Set by start to the last text field found in the window; it stays null if there is none.
	 */
	private static JTextField field;

	@BeforeClass
	public static void start() throws Exception {
		ActionTest.main(new String[0]);
		Window w = UiDriver.window("Action Test Application");
		// When the window has more than one text field, the last one UiDriver.all lists is kept.
		for (java.awt.Component c : UiDriver.all(w)) {
			if (c instanceof JTextField) {
				field = (JTextField) c;
			}
		}
	}

	private static void enter(String cmd) throws Exception {
		// Text and action event are posted in one event-thread task, so the command fired is the
		// one just set.
		SwingUtilities.invokeAndWait(() -> {
			field.setText(cmd);
			field.postActionEvent();
		});
	}

	@Test
	public void runOpensTheNamedWindowAsADialog() throws Exception {
		enter("System.Run(className:'no.dravivio.client.appl.tedit.TextEditor')");
		UiDriver.waitFor("the editor dialog", () -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getTitle().startsWith("Text Editor")) {
					return true;
				}
			}
			return false;
		});
	}

	@Test
	public void twoEditorsItOpensSaveTheirOwnText() throws Exception {
		enter("System.Run(className:'no.dravivio.client.appl.tedit.TextEditor')");
		enter("System.Run(className:'no.dravivio.client.appl.tedit.TextEditor')");
		List<JDialog> editors = new ArrayList<JDialog>();
		for (Window w : Window.getWindows()) {
			if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getTitle().startsWith("Text Editor")) {
				editors.add((JDialog) w);
			}
		}
		// The last two entries of the list are taken as the two editors this test just opened.
		JDialog first = editors.get(editors.size() - 2);
		UiDriver.type(editors.get(editors.size() - 1), 0, "second text");
		// typed twice: an empty editor enables Save from its second change on
		UiDriver.type(first, 0, "first");
		UiDriver.type(first, 0, "first text");
		File f = File.createTempFile("first", ".txt");
		// The save target goes into the context of the desktop window that holds the first
		// editor's text area.
		DesktopWindow.getDesktopWindow(UiDriver.all(first).stream().filter(c -> c instanceof JTextArea).findFirst().get())
				.getApplicationContext().add("filename", f.getPath());
		UiDriver.click(first, "Save");
		assertEquals("first text", new String(Files.readAllBytes(f.toPath())));
	}

	@Test
	public void openShowsTheFileInTheContainersApplication() throws Exception {
		File f = File.createTempFile("note", ".txt");
		Files.write(f.toPath(), "typed note".getBytes());
		enter("Notepad.Open(filename:'" + f.getPath() + "')");
		UiDriver.waitFor("the note", () -> {
			for (Window w : Window.getWindows()) {
				for (java.awt.Component c : UiDriver.all(w)) {
					if (w.isShowing() && c instanceof JTextArea && "typed note".equals(((JTextArea) c).getText())) {
						return true;
					}
				}
			}
			return false;
		});
	}

	@Test
	public void anUnknownCommandKeepsItsTextAndTellsWhy() throws Exception {
		enter("Nowhere.Run()");
		// An empty invokeAndWait lets events queued by the command run before the field is
		// checked.
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals("Nowhere.Run()", field.getText());
		// For an unknown application the field keeps the command text and gives the reason as its
		// tooltip.
		assertEquals("Unknown application: Nowhere", field.getToolTipText());
	}
}

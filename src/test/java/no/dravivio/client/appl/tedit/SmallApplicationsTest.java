/*
 * Runs the text editor, the running configuration, the image viewer and the protocol viewer by
 * CommandManager commands after one log-on for the class. Each test takes its application from the
 * result object of a Run command, then drives it with more commands or on the event thread. Saved
 * files are read back with Files.readAllBytes. A save target is given by putting "filename" into
 * the application's context before the Save command runs.
 */
package no.dravivio.client.appl.tedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import no.dravivio.client.appl.iview.ImageViewer;
import no.dravivio.client.appl.runningconfig.RunningConfig;
import no.dravivio.client.gui.action.AxxResult;
import no.dravivio.client.gui.action.CommandManager;
import no.dravivio.client.gui.template.CommonWindow;
import no.dravivio.client.startup.UiDriver;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The text editor, the running configuration and the image viewer, opened by their commands
 * from the logged-on desktop.
 */
public class SmallApplicationsTest {

	@BeforeClass
	public static void logOn() throws Exception {
		UiDriver.logOn();
	}

	/**
	 * Passes null as the second argument and returns the result unchecked; callers test isError or
	 * take getResultObject.
	 */
	private static AxxResult run(String cmd) {
		return CommandManager.getInstance().execute(cmd, null);
	}

	@Test
	public void textEditorEditsAndSavesText() throws Exception {
		final TextEditor editor = (TextEditor) run("TextEditor.Run(views:single,onClose:dispose,name:EditConfiguration,title:'Edit configuration')").getResultObject();
		// A second Run with views:single must give back the same editor object instead of opening
		// another.
		assertEquals(editor, run("TextEditor.Run(views:single)").getResultObject());
		File file = File.createTempFile("edited", ".txt");
		javax.swing.SwingUtilities.invokeAndWait(() -> editor.setText("line one"));
		// Save reads its target path from the context key "filename", so the key must be set
		// before the command runs.
		editor.getApplicationContext().add("filename", file.getPath());
		assertTrue(run("TextEditor.Save()").isError() == false);
		assertEquals("line one", new String(Files.readAllBytes(file.toPath())));
		// A successful save also clears the document's changed mark.
		assertTrue(!editor.getDocument().isChanged());
	}

	/**
	 * Opens editors A and B, each on its own file, and types into both. B is then closed from its
	 * menu, so the name-addressed Save and Close commands must reach A, the newest editor still
	 * open.
	 */
	@Test
	public void aCommandByNameReachesTheNewestEditorStillOpen() throws Exception {
		File a = File.createTempFile("editorA", ".txt");
		File b = File.createTempFile("editorB", ".txt");
		final TextEditor editorA = (TextEditor) run("TextEditor.Run(title:A)").getResultObject();
		run("TextEditor.Open(file:'" + a.getPath() + "')");
		final TextEditor editorB = (TextEditor) run("TextEditor.Run(title:B)").getResultObject();
		run("TextEditor.Open(file:'" + b.getPath() + "')");
		UiDriver.type(editorA.getContentPane(), 0, "text of A");
		UiDriver.type(editorB.getContentPane(), 0, "text of B");
		UiDriver.menu(editorB.getFrame(), "Close");
		run("TextEditor.Save()");
		assertEquals("text of A", new String(Files.readAllBytes(a.toPath())));
		// B was closed before the save, so its file keeps the empty content it was created with.
		assertEquals("", new String(Files.readAllBytes(b.toPath())));
		run("TextEditor.Close()");
		assertTrue(!editorA.isVisible());
	}

	@Test
	public void reopeningTheEditorKeepsTheFileInItsTitle() throws Exception {
		File file = File.createTempFile("titled", ".txt");
		final TextEditor editor = (TextEditor) run("TextEditor.Run(views:single)").getResultObject();
		// open runs on the event thread, and its checked exception is wrapped, so a failure inside
		// the lambda still ends the test.
		SwingUtilities.invokeAndWait(() -> {
			try {
				editor.open(file.getPath());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		run("TextEditor.Run(views:single)");
		// Run is called again with views:single, and the title must still end with the opened
		// file's path after it.
		assertTrue(editor.getTitle(), editor.getTitle().endsWith(file.getPath()));
	}

	@Test
	public void runningConfigShowsTheElementsAndFollowsChanges() throws Exception {
		final RunningConfig rc = (RunningConfig) run("RunningConfig.Run()").getResultObject();
		assertTrue(rc.getTitle(), rc.getTitle().startsWith("TMN Running Configuration"));
		// The report fills in after Run returns, so the test polls for the first element's line
		// before reading the rest.
		UiDriver.waitFor("report", () -> rc.getText().contains("Network element 127.0.0.1 (AXXEDGE)"));
		assertTrue(rc.getText().contains("Network element 127.0.0.2 (AXX155E)"));
		assertTrue(rc.getText().contains("SwdlProgress = MOID[no.dravivio.mgt.AxxMBTable,SwdlProgress.SwDownload.device,NE-127.0.0.1]"));
		// Creates a NIM on the first element and refreshes. The report must then list NIM-1, and
		// waitFor covers a refresh that finishes later.
		run("OMS.NIM(command:create,moid:'MOID[no.dravivio.im.tech.sdh.NIMContainers,VC4-1-1,NE-127.0.0.1]')");
		run("RunningConfig.Refresh()");
		UiDriver.waitFor("refreshed report", () -> rc.getText().contains("no.dravivio.im.tech.sdh.NIM NIM-1"));
		File file = File.createTempFile("running", ".txt");
		rc.getApplicationContext().add("filename", file.getPath());
		run("RunningConfig.Save()");
		assertTrue(new String(Files.readAllBytes(file.toPath())).contains("NIM-1"));
		// Saving also adds the file path to the title after the fixed prefix and " - ".
		assertEquals("TMN Running Configuration - " + file.getPath(), rc.getTitle());
	}

	@Test
	public void imageViewerOpensTheNamedFile() throws Exception {
		ImageViewer viewer = (ImageViewer) run("ImageViewer.Run(onClose:dispose)").getResultObject();
		// The path is relative, so it resolves against the working directory the tests run in.
		String file = new File("../res/images/pictures/FinalFantasyDream.jpg").getPath();
		assertTrue(!run("ImageViewer.Open(filename:'" + file + "')").isError());
		// The viewer's FILE parameter must hold the path exactly as it was given to Open.
		assertEquals(file, viewer.getParams(null).getString("FILE"));
	}

	@Test
	public void protocolViewerShowsTheElementsStackAndGoesBack() throws Exception {
		CommonWindow viewer = (CommonWindow) run("ProtocolViewer.Run()").getResultObject();
		// Takes the first combo box in the window's tree; its selected item names the element
		// shown.
		final JComboBox combo = (JComboBox) UiDriver.all(viewer.getContentPane().getParent()).stream()
				.filter(c -> c instanceof JComboBox).findFirst().get();
		assertEquals("AXXEDGE", combo.getSelectedItem());
		SwingUtilities.invokeAndWait(() -> combo.setSelectedItem("AXX155E"));
		// Back and Forward walk the selection history. After the change to the second element,
		// Back returns to the first and Forward goes to the second again.
		run("ProtocolViewer.Back()");
		assertEquals("AXXEDGE", combo.getSelectedItem());
		run("ProtocolViewer.Forward()");
		assertEquals("AXX155E", combo.getSelectedItem());
	}
}

/*
 * Runs the example bug-report tool's main with an element address and an output directory. It then
 * checks the text shown in the Bug report window and the Management.env.xml file written into that
 * directory. The text must list the type, the version and three slots with their installed and
 * expected cards. The file must hold the version and slot 3 as properties entries.
 */
package no.dravivio.client.appl.bugreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JTextArea;

import no.dravivio.client.startup.UiDriver;

import org.junit.Test;

/**
 * The "Management" bug-report module in the example bug-report tool, against the stand-in's
 * element at 127.0.0.1.
 */
public class BugReportExampleTest {

	@Test
	public void managementModuleReportsTypeRevisionAndSlots() throws Exception {
		File dir = Files.createTempDirectory("bugreport").toFile();
		BugReportExample.main(new String[] {"127.0.0.1", dir.getPath()});
		Window w = UiDriver.window("Bug report");
		String text = null;
		for (Component c : UiDriver.all(w)) {
			// When the window holds several text areas, the last one found is the one compared.
			if (c instanceof JTextArea) {
				text = ((JTextArea) c).getText();
			}
		}
		assertEquals("NE Type: AXXEDGE\nNe Version: R2.3\nSlot 1 - Installed: STM-4 - Expected: STM-4\n"
				+ "Slot 2 - Installed: 8xE1 - Expected: 8xE1\nSlot 3 - Installed: Empty - Expected: GbE", text);
		// Read with the platform's default charset, which is enough for these ASCII entries.
		String saved = new String(Files.readAllBytes(new File(dir, "Management.env.xml").toPath()));
		assertTrue(saved, saved.contains("<entry key=\"version\">R2.3</entry>"));
		assertTrue(saved, saved.contains("<entry key=\"slot.3.installed\">Empty</entry>"));
		assertTrue(saved, saved.contains("<entry key=\"slot.3.expected\">GbE</entry>"));
	}
}

/*
 * Starts PropertySheetExample on its own thread with user.home pointed at a new temporary
 * directory. It checks the single row of the Properties table, presses OK, and reads the
 * TableSettings.xml written under that home. The changed user.home keeps the written file apart
 * from any earlier settings and tells the test where to find it.
 */
package no.dravivio.client.appl.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JTable;

import no.dravivio.client.startup.UiDriver;

import org.junit.Test;

/**
 * CheckedTreeTest with its TreeTestPage in the example host: OK keeps the tree table's columns.
 */
public class PropertySheetExampleTest {

	@Test
	public void okKeepsTheTreeTablesColumns() throws Exception {
		File home = Files.createTempDirectory("home").toFile();
		System.setProperty("user.home", home.getPath());
		// main runs on a separate thread, which is joined after OK and before the settings file is
		// read.
		Thread t = new Thread(() -> PropertySheetExample.main(new String[0]));
		t.start();
		Window w = UiDriver.window("Properties");
		JTable table = null;
		for (Component c : UiDriver.all(w)) {
			if (c instanceof JTable) {
				table = (JTable) c;
			}
		}
		assertEquals(1, table.getRowCount());
		assertEquals("Jalla 9999", table.getValueAt(0, 0));
		assertEquals("Banan 9999", table.getValueAt(0, 1));
		UiDriver.click(w, "OK");
		// join waits at most 10000 ms; if the thread is still running then, the file is read
		// anyway.
		t.join(10000);
		String kept = new String(Files.readAllBytes(new File(home, ".dravivio/TableSettings.xml").toPath()));
		assertTrue(kept, kept.contains("<item>A</item>") && kept.contains("<item>B</item>") && kept.contains("width.A"));
	}
}

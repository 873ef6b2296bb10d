/*
 * Drives the Package Creator wizard through UiDriver in three passes. The first writes a package
 * from a small .arc file under ../target/creator, then checks the zip's entries and the entry that
 * Bundle.getBundle reads back. The second opens that package again for editing. The third deletes
 * the .arc before Finish and expects the title to end in "Failed!". Each pass starts a fresh
 * creator with start only after Cancel on the window before it.
 */
package no.dravivio.client.appl.swdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.zip.ZipFile;

import no.dravivio.client.appl.swdownload.deploy.Bundle;
import no.dravivio.client.appl.swdownload.deploy.DeploymentCreator;
import no.dravivio.client.startup.UiDriver;
import no.dravivio.common.Env;
import no.dravivio.common.as.ApplicationRunner;

import org.junit.Test;

/**
 * The Package Creator, started as its host does (ApplicationRunner DeploymentCreator): a package
 * from an .arc file is written as &lt;name&gt;.package.zip holding the file and package.xml; editing
 * that package lists its entry again.
 */
public class PackageCreatorTest {

	/** Starts the creator through its service profile, or (once started) the service again. */
	static Window start(final boolean first) throws Exception {
		// The creator runs on its own thread so that start can go on to UiDriver.window and wait
		// for the window. An exception is rethrown on that thread only, so the test sees it just
		// as a window that never shows up.
		new Thread("creator") {
			public void run() {
				try {
					if (first) {
						// The first start goes through ApplicationRunner with the profile name,
						// the same way the host starts it; later passes call startup on a new
						// DeploymentCreator directly.
						ApplicationRunner.main(new String[] {"DeploymentCreator"});
					} else {
						new DeploymentCreator().startup();
					}
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}.start();
		return UiDriver.window("Package Creator");
	}

	/** Chooses the start of the package, with its file, and goes on to the contents. */
	static void contents(Window w, String choice, String file) throws Exception {
		// Leaves the opening page, picks the option whose label is choice, and types file into the
		// first text field (index 0). The last two Next clicks then reach the contents page.
		UiDriver.click(w, "Next >");
		UiDriver.click(w, choice);
		UiDriver.type(w, 0, file);
		UiDriver.click(w, "Next >");
		UiDriver.click(w, "Next >");
	}

	@Test
	public void writesAndEditsAPackage() throws Exception {
		// A relative path, so it depends on the working directory; mkdirs does nothing harmful
		// when the directory already exists.
		File dir = new File("../target/creator");
		dir.mkdirs();
		File arc = new File(dir, "axxsw55004-01BD_r1_ed04.arc");
		FileOutputStream out = new FileOutputStream(arc);
		out.write("software image".getBytes("UTF-8"));
		out.close();
		final File root = new File(dir, "out");

		final Window w = start(true);
		contents(w, "Create new based on existing ARC file", arc.getAbsolutePath());
		UiDriver.waitFor("the file in the contents", new Callable<Boolean>() {
			public Boolean call() {
				return NeMaintenanceTest.tables(w).contains("Software AXXEDGE R2.3 software");
			}
		});
		UiDriver.click(w, "Next >");
		UiDriver.type(w, 0, root.getAbsolutePath());
		UiDriver.click(w, "Next >");
		UiDriver.click(w, "Finish");
		// Passes only when root holds exactly one file, the window shows some label text and its
		// title ends with "Finished!"; until then the call returns null.
		File[] made = UiDriver.waitFor("the package", new Callable<File[]>() {
			public File[] call() {
				File[] f = root.listFiles();
				return f != null && f.length == 1 && UiDriver.labels(w).length() > 0
						&& ((java.awt.Dialog) w).getTitle().endsWith("Finished!") ? f : null;
			}
		});
		// The file name is the message, so a failure shows what was written instead.
		assertTrue(made[0].getName(), made[0].getName().endsWith(".package.zip"));
		ZipFile zip = new ZipFile(made[0]);
		ArrayList names = Collections.list(zip.entries());
		// The arc file comes first in the zip, then package.xml.
		assertEquals("[axxsw55004-01BD_r1_ed04.arc, package.xml]", names.toString());
		zip.close();
		// The expected ics (ed04) and part number (55004-01BD) both appear in the arc file's name.
		Env bundle = Bundle.getBundle(made[0].getAbsolutePath());
		Env entry = (Env) bundle.getList("entries").get(0);
		assertEquals("SW ed04 55004-01BD", entry.getString("entrytype") + " " + entry.getString("ics") + " "
				+ entry.getString("partnumber"));

		UiDriver.click(w, "Cancel");
		final Window again = start(false);
		contents(again, "Edit previously created package", made[0].getAbsolutePath());
		UiDriver.waitFor("the entry of the package", new Callable<Boolean>() {
			public Boolean call() {
				return NeMaintenanceTest.tables(again).contains("Software AXXEDGE R2.3 software");
			}
		});

		// a file that is gone when the package is written: the title says that it failed
		UiDriver.click(again, "Cancel");
		final Window gone = start(false);
		contents(gone, "Create new based on existing ARC file", arc.getAbsolutePath());
		UiDriver.waitFor("the file in the contents", new Callable<Boolean>() {
			public Boolean call() {
				return NeMaintenanceTest.tables(gone).contains("Software AXXEDGE R2.3 software");
			}
		});
		// The deletion comes after the contents list the file and before the package is written,
		// so the file is known but missing at Finish. The assert makes sure the deletion really
		// happened.
		assertTrue(arc.delete());
		UiDriver.click(gone, "Next >");
		// Uses its own output directory, so the package from the first pass stays as it is.
		UiDriver.type(gone, 0, new File(dir, "gone").getAbsolutePath());
		UiDriver.click(gone, "Next >");
		UiDriver.click(gone, "Finish");
		UiDriver.waitFor("the failure", new Callable<Boolean>() {
			public Boolean call() {
				return ((java.awt.Dialog) gone).getTitle().endsWith("Failed!");
			}
		});
	}
}

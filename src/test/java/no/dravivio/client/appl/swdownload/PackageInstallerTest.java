/*
 * Builds a package zip on disk, installs it through the Package Installer from the first menu of
 * NE Maintenance, and checks that the Download wizard's repository then lists the file. The zip
 * holds one software entry and a package.xml written from an Env tree, which the installer reads
 * to describe the package. After Finish the test waits for both progress steps and an enabled
 * Cancel. It then closes the installer before opening the wizard on the System Card module.
 */
package no.dravivio.client.appl.swdownload;

import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import no.dravivio.client.startup.UiDriver;
import no.dravivio.common.Env;
import no.dravivio.common.xml.XmlUtil;

import org.junit.Test;

/**
 * The Package Installer from the File menu of NE Maintenance: a package zip with its package.xml
 * is described, Finish stores it, and the Download wizard's repository lists it.
 */
public class PackageInstallerTest {

	@Test
	public void installsAPackage() throws Exception {
		// The relative path puts the package one directory above the working directory, and mkdirs
		// leaves an existing directory as it is.
		File dir = new File("../target/installer");
		dir.mkdirs();
		File pkg = new File(dir, "AXXEDGE_SC_R2.5.package.zip");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(pkg));
		zip.putNextEntry(new ZipEntry("sc.bin"));
		// The image bytes are arbitrary; package.xml refers only to the entry name sc.bin.
		zip.write("software image".getBytes("UTF-8"));
		Env bundle = new Env();
		bundle.set("name", "AXXEDGE SC R2.5");
		bundle.set("customer", "Acme");
		Env entry = new Env();
		entry.set("file", "sc.bin");
		entry.set("entrytype", "SW");
		// Each list item is an Env with a file name and an entry type, and one item yields "1
		// files" in the installer's description.
		ArrayList entries = new ArrayList();
		entries.add(entry);
		bundle.set("entries", entries);
		zip.putNextEntry(new ZipEntry("package.xml"));
		// The writer buffers over the zip stream, so it is flushed before close for the XML to
		// reach the package.xml entry.
		OutputStreamWriter w = new OutputStreamWriter(zip, "UTF-8");
		XmlUtil.saveXml(w, bundle.getDOM());
		w.flush();
		zip.close();

		UiDriver.logOn();
		UiDriver.runLater("SoftwareDownload.Run(ne:'" + NeMaintenanceTest.NE1 + "')");
		final Window main = UiDriver.window("NE Maintenance");
		// Menu 0 of the frame's bar is taken as the File menu, and its popup's items are searched
		// by text.
		for (java.awt.Component c : UiDriver.all(((javax.swing.JFrame) main).getJMenuBar().getMenu(0).getPopupMenu())) {
			if (c instanceof javax.swing.JMenuItem && "Package Installer...".equals(((javax.swing.JMenuItem) c).getText())) {
				final javax.swing.JMenuItem item = (javax.swing.JMenuItem) c;
				// invokeLater rather than invokeAndWait leaves the test thread free to find the
				// installer window that the click opens.
				javax.swing.SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						item.doClick();
					}
				});
			}
		}
		final Window installer = UiDriver.window("Package Installer");
		UiDriver.click(installer, "Next >");
		// Text field 0 of the second page takes the package path, and the description that follows
		// comes from package.xml.
		UiDriver.type(installer, 0, pkg.getAbsolutePath());
		ElementCommandsTest.waitStatus(installer, "AXXEDGE SC R2.5 - Acme - 1 files");
		UiDriver.click(installer, "Next >");
		UiDriver.click(installer, "Finish");
		UiDriver.waitFor("the package installed", new Callable<Boolean>() {
			public Boolean call() {
				// The test waits for an enabled Cancel as well as both steps done, so the install
				// has ended before Cancel is clicked.
				return UiDriver.labels(installer).contains("Done: Initializing\nDone: Installing package\n") && installer.isShowing()
						&& UiDriver.all(installer).size() > 0 && NeMaintenanceTest.button(installer, "Cancel").isEnabled();
			}
		});
		UiDriver.click(installer, "Cancel");

		NeMaintenanceTest.clickLink(main, "System Card");
		UiDriver.waitFor("the banks", new Callable<Boolean>() {
			public Boolean call() {
				return NeMaintenanceTest.tables(main).contains("SC Bank 2");
			}
		});
		UiDriver.runLater("SoftwareDownload.Download()");
		final Window wizard = UiDriver.window("Download wizard");
		UiDriver.click(wizard, "Next >");
		UiDriver.waitFor("the package in the repository", new Callable<Boolean>() {
			public Boolean call() {
				return NeMaintenanceTest.tables(wizard).contains("AXXEDGE_SC_R2.5.package.zip");
			}
		});
	}
}

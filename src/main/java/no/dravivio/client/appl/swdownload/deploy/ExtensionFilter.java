package no.dravivio.client.appl.swdownload.deploy;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter for the files with a name ending (such as ".bin"), and the folders.
 */
public class ExtensionFilter extends FileFilter {

	private String extension;
	private String description;

	public ExtensionFilter(String extension, String description) {
		// Lower-cased once, so the match ignores case on both sides; a null extension throws here.
		this.extension = extension.toLowerCase();
		this.description = description;
	}

	public boolean accept(File f) {
		// Folders are always accepted, so the chooser can move through them.
		return f.isDirectory() || f.getName().toLowerCase().endsWith(extension);
	}

	public String getDescription() {
		return description;
	}
}

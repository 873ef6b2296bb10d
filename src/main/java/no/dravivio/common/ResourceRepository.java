package no.dravivio.common;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Finds resource files that the program reads from disk (relative to the working directory).
 */
public class ResourceRepository {

	private static ResourceRepository instance = new ResourceRepository();

	public static ResourceRepository getInstance() {
		return instance;
	}

	public boolean exists(File f) {
		// Folders and missing paths give false.
		return f.isFile();
	}

	/** The URL of a file, or null when it can't be made. */
	public URL getURL(File f) {
		try {
			// toURI resolves a relative file against the working directory.
			return f.toURI().toURL();
		} catch (MalformedURLException e) {
			Logger.getLogger().error("No URL for " + f, e);
			return null;
		}
	}
}

package no.dravivio.common;

import java.io.File;

/**
 * Places the product keeps its files in.
 */
public class Globals {

	private Globals() {
	}

	/**
	 * A folder of the product's storage (such as "NR" for packages and "CFG" for configuration
	 * backups) in the user's local settings folder; it is made when missing.
	 */
	public static File getProductStorageDir(String name) {
		// For example, "NR" gives <user.home>/.dravivio/storage/NR.
		File dir = new File(new File(System.getProperty("user.home"), ".dravivio"), "storage" + File.separator + name);
		dir.mkdirs();
		return dir;
	}
}

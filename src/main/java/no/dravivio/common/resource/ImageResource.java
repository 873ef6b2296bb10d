package no.dravivio.common.resource;

import java.io.File;

import javax.swing.ImageIcon;

/**
 * The image files of the client, read from a folder (../res/images/ by default).
 */
public class ImageResource {

	public static final String ID = "images";

	private String dir;

	public ImageResource() {
		// A relative path, resolved against the process's working directory.
		this("../res/images/");
	}

	ImageResource(String dir) {
		this.dir = dir;
	}

	/**
	 * @return the image of that path below the folder, or null when there is no such file
	 */
	ImageIcon getImage(String name) {
		File f = new File(dir, name);
		// Only a regular file counts. A folder or a missing path gives null, so the next resource
		// is tried.
		return f.isFile() ? new ImageIcon(f.getPath()) : null;
	}
}

package no.dravivio.common.resource;

import java.awt.image.BufferedImage;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Gives the client's images by name, such as "32x32/Run.gif", from the registered image
 * resources; an image that is not there is a blank placeholder.
 */
public class ResourceService {

	private static ResourceService instance;

	/**
	 * Insertion order is search order: the first resource that has the image wins.
	 */
	private Map resources = new LinkedHashMap();

	/**
	 * Name to icon, placeholders included, so a missing image is not searched for again.
	 */
	private Map cache = new LinkedHashMap();

	private ResourceService() {
		// The default folder is always registered first, so it is searched first.
		resources.put(ImageResource.ID, new ImageResource());
	}

	/**
	 * Creates the process-wide service once; later calls keep it.
	 */
	public static synchronized ResourceService create() {
		// Synchronized, so threads that race here still get one instance.
		if (instance == null) {
			instance = new ResourceService();
		}
		return instance;
	}

	public static ResourceService getInstance() {
		return create();
	}

	/**
	 * Registers (or replaces) an image resource under an id.
	 */
	public synchronized void addResource(String id, ImageResource res) {
		resources.put(id, res);
		// The new resource may have images now cached as placeholders, or may replace the one that
		// supplied cached images.
		cache.clear();
	}

	/**
	 * @return the image of that name, or a blank icon (16x16, or 32x32 for "32x32/...") when
	 * no resource has it
	 */
	public synchronized ImageIcon getImage(String name) {
		ImageIcon icon = (ImageIcon) cache.get(name);
		if (icon != null) {
			return icon;
		}
		// A null name skips the search and gets a 16x16 placeholder.
		for (Iterator i = resources.values().iterator(); name != null && icon == null && i.hasNext();) {
			icon = ((ImageResource) i.next()).getImage(name);
		}
		if (icon == null) {
			// For example, "32x32/Run.gif" gives 32 and "Run.gif" gives 16.
			int size = name != null && name.startsWith("32x32/") ? 32 : 16;
			icon = new ImageIcon(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB));
		}
		cache.put(name, icon);
		return icon;
	}
}

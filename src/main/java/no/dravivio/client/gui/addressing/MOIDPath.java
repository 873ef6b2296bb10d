package no.dravivio.client.gui.addressing;

import java.util.ArrayList;

import no.dravivio.mgt.MOID;

/**
 * The address of a node in a tree of managed objects: the objects from the root down to it, as
 * text "Path[MOID[..]|MOID[..]|...]".
 */
public class MOIDPath extends Address {

	private static final String PREFIX = "Path[";

	private MOID[] moids;

	/**
	 * @throws IllegalArgumentException when the text is not a path of MOIDs
	 */
	public MOIDPath(String path) {
		super(path);
		if (!path.startsWith(PREFIX) || !path.endsWith("]")) {
			throw new IllegalArgumentException("Not a MOID path: " + path);
		}
		// Strips "Path[" and the last "]", then splits on "|". Blank parts are skipped, so
		// "Path[]" and "Path[|]" both give no MOIDs.
		String[] parts = path.substring(PREFIX.length(), path.length() - 1).split("\\|");
		ArrayList list = new ArrayList();
		for (int i = 0; i < parts.length; i++) {
			if (parts[i].trim().length() > 0) {
				list.add(MOID.createMOID(parts[i].trim()));
			}
		}
		moids = (MOID[]) list.toArray(new MOID[list.size()]);
	}

	public MOIDPath(MOID[] moids) {
		// The MOIDs go through their text and are parsed again, so the path holds what createMOID
		// makes of each one's text.
		this(text(moids));
	}

	private static String text(MOID[] moids) {
		StringBuffer sb = new StringBuffer(PREFIX);
		for (int i = 0; i < moids.length; i++) {
			sb.append(i > 0 ? "|" : "").append(moids[i]);
		}
		return sb.append(']').toString();
	}

	/** The objects from the root down. */
	public MOID[] getMOIDs() {
		// A copy, so callers cannot change the path.
		return moids.clone();
	}
}

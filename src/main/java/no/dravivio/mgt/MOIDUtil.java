package no.dravivio.mgt;

/**
 * Helpers for the parts of a MOID.
 */
public class MOIDUtil {

	private MOIDUtil() {
	}

	/**
	 * The index part of a MOID's name: what follows its first '-' (the name of a table row or a
	 * port, such as "1-3" of "VLAN-1-3"), or the whole name when it has none.
	 */
	public static String getIndexPart(MOID moid) {
		String name = moid.getName();
		// A null name gives null.
		if (name == null) {
			return null;
		}
		int i = name.indexOf('-');
		// "VLAN-1-3" gives "1-3", "VLAN-" gives "", and "VLAN" gives "VLAN".
		return i < 0 ? name : name.substring(i + 1);
	}
}

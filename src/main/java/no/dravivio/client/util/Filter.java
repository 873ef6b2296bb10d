package no.dravivio.client.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The columns a table shows, in order: a map from column (attribute) name to its constraint, or
 * null. Type 0 shows the named columns; any other type hides them and shows the rest.
 */
public class Filter extends LinkedHashMap {

	private static final long serialVersionUID = 1L;

	private int type;

	public Filter(int type, String[] names) {
		this.type = type;
		for (int i = 0; i < names.length; i++) {
			// Each column starts without a constraint; a repeated name keeps one entry at its
			// first place.
			put(names[i], null);
		}
	}

	/** The names (keys) of a map, with their values, in its order. */
	public Filter(int type, Map names) {
		// The copy takes names in its iteration order; later changes to names don't reach the
		// filter.
		super(names);
		this.type = type;
	}

	public int getType() {
		return type;
	}

	/** The column names in order. */
	public ArrayList toArrayList() {
		// A copy; changing it leaves the filter as it is.
		return new ArrayList(keySet());
	}
}

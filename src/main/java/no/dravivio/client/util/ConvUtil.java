package no.dravivio.client.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import no.dravivio.mgt.AttributeList;

/**
 * Conversions between the collection types the tables and queries use: a map's keys (such as the
 * columns of a Filter) as a list or a String array, and a row map as an AttributeList.
 */
public class ConvUtil {

	private ConvUtil() {
	}

	/** The keys of a map, in its order. */
	public static ArrayList toArrayList(Map map) {
		// A new list, so changing it leaves the map as it is; the order is the map's iteration
		// order, insertion order for a Filter.
		return new ArrayList(map.keySet());
	}

	public static ArrayList toArrayList(Object[] array) {
		// Copied because the list from Arrays.asList has a fixed size.
		return new ArrayList(Arrays.asList(array));
	}

	/** The keys of a map, in its order. */
	public static String[] toStringArray(Map map) {
		return toStringArray(new ArrayList(map.keySet()));
	}

	public static String[] toStringArray(List list) {
		// An element that is not a String throws ArrayStoreException.
		return (String[]) list.toArray(new String[list.size()]);
	}

	/** The entries of a row map as attributes, in its order. */
	public static AttributeList toAttributeList(Map row) {
		AttributeList l = new AttributeList();
		for (Iterator i = row.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			// Keys become strings; a null key becomes "null".
			l.add(String.valueOf(e.getKey()), e.getValue());
		}
		return l;
	}
}

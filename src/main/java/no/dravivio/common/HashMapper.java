package no.dravivio.common;

import java.util.HashMap;
import java.util.Map;

/**
 * A map that can be read both ways: put links a key to a value, get gives the value of a key and
 * getKey the key of a value.
 */
public class HashMapper {

	private Map values = new HashMap();
	private Map keys = new HashMap();

	public void put(Object key, Object value) {
		values.put(key, value);
		// Values act as keys here, so getKey of a value shared by two keys gives the last key put.
		keys.put(value, key);
	}

	public Object get(Object key) {
		return values.get(key);
	}

	/** The key linked to a value, or null. */
	public Object getKey(Object value) {
		return keys.get(value);
	}

	public void clear() {
		values.clear();
		keys.clear();
	}
}

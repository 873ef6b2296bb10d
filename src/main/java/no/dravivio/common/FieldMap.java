package no.dravivio.common;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A Map view of the public instance fields of a subclass: each field is an entry, so the object
 * can be a table row. With capitalize set, the keys are the field names with a capital first
 * letter (field "name" is key "Name"). Two field maps are equal only when they are the same object.
 */
public class FieldMap extends AbstractMap implements java.io.Serializable {

	private boolean capitalize;

	public FieldMap(boolean capitalize) {
		this.capitalize = capitalize;
	}

	private String key(Field f) {
		String n = f.getName();
		// Fields "name" and "Name" both give key "Name"; the later field wins.
		return capitalize ? Character.toUpperCase(n.charAt(0)) + n.substring(1) : n;
	}

	private Map fields() {
		Map m = new LinkedHashMap();
		// getFields lists public fields, inherited ones included; reflection does not fix their
		// order.
		Field[] fs = getClass().getFields();
		for (int i = 0; i < fs.length; i++) {
			if (!Modifier.isStatic(fs[i].getModifiers())) {
				m.put(key(fs[i]), fs[i]);
			}
		}
		return m;
	}

	public Set entrySet() {
		Map m = fields();
		Map values = new LinkedHashMap();
		try {
			for (java.util.Iterator i = m.entrySet().iterator(); i.hasNext();) {
				Map.Entry e = (Map.Entry) i.next();
				// Values are read now, so the entries are a snapshot, and setting one does not
				// change the field.
				values.put(e.getKey(), ((Field) e.getValue()).get(this));
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e.toString());
		}
		return values.entrySet();
	}

	/** Sets the field of that key; a key without a field is ignored. */
	public Object put(Object key, Object value) {
		Field f = (Field) fields().get(key);
		if (f == null) {
			// Null also comes back from a field that held null.
			return null;
		}
		try {
			Object old = f.get(this);
			// A value of the wrong type makes set throw IllegalArgumentException.
			f.set(this, value);
			return old;
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e.toString());
		}
	}

	public boolean equals(Object o) {
		// Content equality would change with every field write; identity keeps equals and hashCode
		// stable for hash sets.
		return o == this;
	}

	public int hashCode() {
		return System.identityHashCode(this);
	}
}

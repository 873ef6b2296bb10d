/*
 * Reads the component file once into an Env held by a lazily made singleton, and answers lookups
 * from it. getComponentNames scans the components of one kind for a property match. getProperty
 * searches every kind for the first component with the id.
 */
package no.dravivio.mgt.deploy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import no.dravivio.common.Env;

/**
 * The component list read from ../res/config/components.xml, an Env file with one nested Env a
 * kind ("NE"), holding one nested Env a component id with its properties (strings or lists).
 */
public class ComponentListImpl implements ComponentList {

	private static final String FILE = "../res/config/components.xml";

	private static ComponentListImpl instance;

	private Env components;

	private ComponentListImpl() {
		components = new Env(FILE, false);
	}

	/**
	 * Synchronized so that concurrent first calls make only one instance.
	 */
	public static synchronized ComponentList getInstance() {
		if (instance == null) {
			instance = new ComponentListImpl();
		}
		return instance;
	}

	public Set getComponentNames(String kind, String property, int match, String value) {
		// A TreeSet gives the ids sorted; an unknown kind gives an empty set.
		Set ids = new TreeSet();
		Env env = components.getEnv(kind);
		if (env == null) {
			return ids;
		}
		for (Iterator i = env.getKeySet().iterator(); i.hasNext();) {
			String id = (String) i.next();
			Env c = env.getEnv(id);
			Object v = c == null ? null : c.getObject(property);
			// With match 1 the property must be an ArrayList holding value. Otherwise value's
			// equals is called, so value must not be null.
			if (match == 1 ? v instanceof ArrayList && ((ArrayList) v).contains(value) : value.equals(v)) {
				ids.add(id);
			}
		}
		return ids;
	}

	public String getProperty(String id, String property) {
		for (Iterator i = components.getKeySet().iterator(); i.hasNext();) {
			// The first kind that holds the id decides, even when that component lacks the
			// property, which then gives null.
			Env kind = components.getEnv((String) i.next());
			Env c = kind == null ? null : kind.getEnv(id);
			if (c != null) {
				Object v = c.getObject(property);
				return v == null ? null : v.toString();
			}
		}
		return null;
	}

	public String[] setToArray(Set ids) {
		return (String[]) ids.toArray(new String[ids.size()]);
	}
}

package no.dravivio.common.config;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import no.dravivio.common.Env;
import no.dravivio.il.snmp.SnmpConfigEntry;

/**
 * The configuration of one type: a container for each entry (key) of its file; the keys of
 * "snmpsig" are equipment types.
 */
public class ConfigTypeManager {

	private Set containers = new LinkedHashSet();

	ConfigTypeManager(String type, Env env) {
		for (Iterator i = env.getKeySet().iterator(); i.hasNext();) {
			String key = (String) i.next();
			// The LinkedHashSet keeps the order of the file; every key becomes an SnmpConfigEntry.
			containers.add(new SnmpConfigEntry(key));
		}
	}

	/** The containers of the type, in the order of the file. */
	public Set getContainers() {
		// The set itself, not a copy.
		return containers;
	}
}

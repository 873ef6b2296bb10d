package no.dravivio.common.config;

import java.util.HashMap;
import java.util.Map;

import no.dravivio.common.Env;

/**
 * The local configuration of the product by type (such as "snmpsig", the SNMP signatures of the
 * equipment types): each type is the Env file ../res/config/&lt;type&gt;.xml, read by its type
 * manager.
 */
public class ConfigManager {

	private Map typeManagers = new HashMap();

	/** Finds the configuration manager of the process. */
	public static class Default {

		private static ConfigManager instance = new ConfigManager();

		public static ConfigManager lookup() {
			return instance;
		}
	}

	/** The manager of a configuration type; a type without a file has no containers. */
	public synchronized ConfigTypeManager getTypeManager(String type) {
		ConfigTypeManager m = (ConfigTypeManager) typeManagers.get(type);
		if (m == null) {
			// Made once per type and kept. For example, "snmpsig" reads ../res/config/snmpsig.xml
			// on its first request only.
			m = new ConfigTypeManager(type, new Env("../res/config/" + type + ".xml", false));
			typeManagers.put(type, m);
		}
		return m;
	}
}

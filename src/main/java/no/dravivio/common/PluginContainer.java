package no.dravivio.common;

import java.util.ArrayList;

/**
 * The plug-ins found for one interface (see PluginManager).
 */
public class PluginContainer {

	private ArrayList plugins;

	PluginContainer(ArrayList plugins) {
		this.plugins = plugins;
	}

	/**
	 * @return all plug-ins, in the order of the registry
	 */
	public ArrayList getPlugins() {
		// A copy, so callers can change the list without changing the container.
		return new ArrayList(plugins);
	}

	/**
	 * @return the plug-ins with these ids, in the order of the ids; ids without a plug-in are
	 * left out
	 */
	public ArrayList getPlugins(String[] ids) {
		ArrayList list = new ArrayList();
		for (int i = 0; i < ids.length; i++) {
			// Every plug-in with a matching id is added. A duplicated id in ids gives its plug-ins
			// twice.
			for (int j = 0; j < plugins.size(); j++) {
				IPlugin p = (IPlugin) plugins.get(j);
				if (ids[i].equals(p.getPluginId())) {
					list.add(p);
				}
			}
		}
		return list;
	}
}

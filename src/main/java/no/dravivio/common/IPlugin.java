package no.dravivio.common;

/**
 * A plug-in registered in res/config/plugins.xml and handed out by the PluginManager.
 */
public interface IPlugin {

	/**
	 * Matched exactly by PluginContainer.getPlugins(ids) when picking plug-ins by id.
	 */
	String getPluginId();

	String getPluginVersion();

	/**
	 * @return the classes the plug-in is bound to, or null when it serves any
	 */
	Class[] getPluginBindings();

	/**
	 * Called once after the plug-in is created.
	 */
	void initPlugin();
}

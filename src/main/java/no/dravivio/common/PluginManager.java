package no.dravivio.common;

import java.util.ArrayList;

import org.apache.log4j.Category;

/**
 * Creates plug-ins from the registry ../res/config/plugins.xml, an Env file whose list
 * "plugins" holds the plug-in class names.
 */
public class PluginManager {

	private static final String REGISTRY = "../res/config/plugins.xml";

	private static Category log = Category.getInstance(PluginManager.class.getName());

	private static PluginManager instance;

	private PluginManager() {
	}

	public static synchronized PluginManager getInstance() {
		if (instance == null) {
			instance = new PluginManager();
		}
		return instance;
	}

	/**
	 * Creates a new instance of each registered plug-in that implements the interface, sits in
	 * the package and is bound to the binding class (or to none).
	 * @param name names the container in log lines
	 * @param bindingClassName null for any binding
	 * @param packageName null for any package
	 */
	public PluginContainer getPluginContainer(String name, String interfaceClassName, String bindingClassName,
			String packageName) {
		ArrayList plugins = new ArrayList();
		// The registry is read again on each call, and each call creates new plug-in instances.
		ArrayList classes = new Env(REGISTRY, false).getList("plugins");
		for (int i = 0; classes != null && i < classes.size(); i++) {
			String cn = (String) classes.get(i);
			try {
				Class c = Class.forName(cn);
				// A missing interface class also ends in ClassNotFoundException, logged once per
				// registered class.
				Class ifc = Class.forName(interfaceClassName);
				// The package keeps its trailing dot: "a.b.C" gives "a.b.", compared with
				// packageName + ".". Classes of subpackages and of the default package never
				// match.
				String pkg = cn.substring(0, cn.lastIndexOf('.') + 1);
				if (!ifc.isAssignableFrom(c) || (packageName != null && !pkg.equals(packageName + "."))) {
					continue;
				}
				// Created before the binding check; only bound plug-ins get initPlugin.
				IPlugin p = (IPlugin) c.newInstance();
				if (isBound(p, bindingClassName)) {
					p.initPlugin();
					plugins.add(p);
				}
			} catch (ClassNotFoundException e) {
				log.info("Plug-in " + cn + " of " + name + " is not available: " + e.getMessage());
			} catch (Exception e) {
				log.error("Unable to create plug-in " + cn + " of " + name, e);
			}
		}
		return new PluginContainer(plugins);
	}

	private static boolean isBound(IPlugin p, String bindingClassName) {
		Class[] b = p.getPluginBindings();
		// Null on either side counts as bound.
		if (bindingClassName == null || b == null) {
			return true;
		}
		for (int i = 0; i < b.length; i++) {
			if (b[i].getName().equals(bindingClassName)) {
				return true;
			}
		}
		return false;
	}
}

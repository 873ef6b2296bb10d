package no.dravivio.client.gui;

import java.util.ArrayList;

import no.dravivio.client.gui.action.CommandManager;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.common.Env;
import no.dravivio.common.PluginManager;
import no.dravivio.common.resource.ResourceService;
import no.dravivio.mgt.IStartupCodeExecutionPlugin;

import org.apache.log4j.Category;
import org.apache.log4j.PropertyConfigurator;

/**
 * Starts the client: "Client &lt;startup id&gt; [-key value ...]" runs the startup class
 * no.dravivio.client.startup.&lt;startup id&gt; with the arguments (and ID set to the startup id).
 * The client runs from bin/, so its files are opened as ../res/...
 */
public class Client {

	public static String startupId;

	public static String configRoot = "../res/config/";

	public static String resRoot = "../res/";

	private static Env arguments = new Env();

	private static boolean initialized = false;

	private static ArrayList startupPlugins;

	public static void main(String[] args) throws Exception {
		if (args.length == 0) {
			System.err.println("Usage: Client <startup id> [-key value ...]");
			System.exit(1);
		}
		startupId = args[0];
		for (int i = 1; i < args.length; i++) {
			if (args[i].startsWith("-")) {
				String key = args[i].substring(1);
				// A key followed by nothing, or by another "-word", gets "", so a value cannot
				// start with "-". Words that follow no key are skipped.
				String value = i + 1 < args.length && !args[i + 1].startsWith("-") ? args[++i] : "";
				arguments.set(key, value);
			}
		}
		// Set after the loop, so "-ID" on the command line is always replaced by the startup id.
		arguments.set("ID", startupId);
		// Logging, resources and commands are set up before the splash screen, the plug-in hooks
		// and the startup class run.
		preInit();
		SplashScreen.show(startupId);
		runPluginHook("preLogin", null);
		// The startup id is taken as a class name in that package. An unknown id throws out of
		// main, and the class needs a public no-argument constructor and must implement IStartup.
		IStartup startup = (IStartup) Class.forName("no.dravivio.client.startup." + startupId).newInstance();
		startup.startup(arguments);
	}

	/**
	 * The command line's "-key value" pairs.
	 */
	public static Env getArguments() {
		return arguments;
	}

	/**
	 * Sets up logging, resources and commands; the standalone programs call it first.
	 */
	public static synchronized void preInit() {
		// Only the first call does anything, so roots changed after it no longer reach logging or
		// the resources.
		if (initialized) {
			return;
		}
		initialized = true;
		PropertyConfigurator.configure(configRoot + "logging.properties");
		ResourceService.create();
		CommandManager.create();
	}

	/**
	 * preInit with other roots: a non-null resRoot or configRoot (a folder ending in "/")
	 * replaces the default; the datastore root is the server's and the client keeps none.
	 */
	public static void preInit(String resRoot, String datastoreRoot, String configRoot) {
		if (resRoot != null) {
			Client.resRoot = resRoot;
		}
		if (configRoot != null) {
			Client.configRoot = configRoot;
		}
		// Has no effect on the roots if preInit has already run.
		preInit();
	}

	/**
	 * Opens a window class as its own application, for the standalone programs, with the
	 * management layer of their services.
	 */
	public static DesktopWindow runApplication(Class windowClass, Env env) {
		preInit();
		MgtUtil.create();
		String name = windowClass.getName();
		// The simple class name: the name the application must be registered under.
		name = name.substring(name.lastIndexOf('.') + 1);
		ApplicationManager am = ApplicationManager.getInstance();
		ApplicationContext ac = am.getApplicationContext(name);
		// The name must be registered with exactly this class; otherwise this logs and gives null.
		if (ac == null || ac.getWindowClass() != windowClass) {
			Category.getInstance("Client").error("No application registered for " + windowClass.getName());
			return null;
		}
		return am.runApplication(name, name, env);
	}

	/**
	 * Calls a hook (preLogin, preDesktop, postDesktop, preLogout, shutDown) of each startup
	 * code execution plug-in.
	 */
	static void runPluginHook(String hook, Object arg) {
		// The plug-ins are looked up once, at the first hook, and that list is kept for every
		// later hook.
		if (startupPlugins == null) {
			startupPlugins = PluginManager.getInstance().getPluginContainer("StartupCodeExecution",
					IStartupCodeExecutionPlugin.class.getName(), null, null).getPlugins();
		}
		for (int i = 0; i < startupPlugins.size(); i++) {
			try {
				// The hook is found by name and must take one Object. A bad name or a failing
				// plug-in is logged, and the other plug-ins still run.
				IStartupCodeExecutionPlugin.class.getMethod(hook, new Class[] {Object.class})
						.invoke(startupPlugins.get(i), new Object[] {arg});
			} catch (Exception e) {
				Category.getInstance("Client").error("Plug-in hook " + hook + " failed", e);
			}
		}
	}
}

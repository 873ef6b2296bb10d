package no.dravivio.client.gui;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.common.Env;
import no.dravivio.common.IContextProvider;
import no.dravivio.common.IEnvParam;

import org.apache.log4j.Category;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Knows the applications of the client from the registry (res/config/applications.xml), creates
 * their contexts on first use (and one for each further window), and opens and keeps track of their
 * windows.
 */
public class ApplicationManager {

	private static ApplicationManager instance;

	private Category log = Category.getInstance("ApplicationManager");

	/** The registry entries (Element), in file order. */
	private ArrayList entries = new ArrayList();

	private Map contexts = new HashMap();

	/** Names of the registered applications that are not available. */
	private HashSet missing = new HashSet();

	private ArrayList windows = new ArrayList();

	/** The registry name of each open window's context, oldest window first. */
	private Map names = new LinkedHashMap();

	public static synchronized ApplicationManager getInstance() {
		if (instance == null) {
			instance = new ApplicationManager();
		}
		return instance;
	}

	private ApplicationManager() {
		File f = new File(Client.configRoot + "applications.xml");
		try {
			NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f)
					.getElementsByTagName("application");
			for (int i = 0; i < list.getLength(); i++) {
				entries.add(list.item(i));
			}
		} catch (Exception e) {
			log.error("Unable to read the application registry " + f, e);
		}
	}

	private Element getEntry(String name) {
		for (int i = 0; i < entries.size(); i++) {
			Element e = (Element) entries.get(i);
			// The first entry of a name wins.
			if (e.getAttribute("name").equals(name)) {
				return e;
			}
		}
		return null;
	}

	/**
	 * The registry entries with a menu text, as {name, menu text, command}.
	 */
	public ArrayList getMenuEntries() {
		ArrayList list = new ArrayList();
		for (int i = 0; i < entries.size(); i++) {
			Element e = (Element) entries.get(i);
			// This creates and initializes the context of every menu application. Applications not
			// available are left out of the menu.
			if (e.getAttribute("menu").length() > 0 && getApplicationContext(e.getAttribute("name")) != null) {
				list.add(new String[] {e.getAttribute("name"), e.getAttribute("menu"), e.getAttribute("command")});
			}
		}
		return list;
	}

	/**
	 * The context of that name, created and initialized on first use; null when it is not
	 * registered or its class is not in this build.
	 */
	public synchronized ApplicationContext getApplicationContext(String name) {
		ApplicationContext ac = (ApplicationContext) contexts.get(name);
		if (ac != null) {
			return ac;
		}
		Element e = getEntry(name);
		// A failed application is remembered in missing, so it is tried and logged only once.
		if (e == null || missing.contains(name)) {
			return null;
		}
		try {
			// A context class is built with its no-argument constructor and decides its own name
			// and window class.
			if (e.getAttribute("context").length() > 0) {
				ac = (ApplicationContext) Class.forName(e.getAttribute("context")).newInstance();
			} else {
				Class window = e.getAttribute("window").length() > 0 ? Class.forName(e.getAttribute("window")) : null;
				ac = new ApplicationContext(name, window);
			}
			// Action classes are comma-separated; blanks are skipped. "a.B, ,c.D" gives two
			// actions, and an empty attribute gives none.
			String[] actions = e.getAttribute("actions").split(",");
			for (int i = 0; i < actions.length; i++) {
				if (actions[i].trim().length() > 0) {
					ac.add((AxxAction) Class.forName(actions[i].trim()).newInstance());
				}
			}
			ac.initialize();
		} catch (Throwable t) {
			log.warn("Application " + name + " is not available: " + t);
			missing.add(name);
			return null;
		}
		// Stored only after initialize succeeded.
		contexts.put(name, ac);
		return ac;
	}

	/**
	 * Opens the window of an application. Parameters "views:single" (reuse an open window) and
	 * "onClose:hide|dispose|exit" are the manager's; all parameters go to the window.
	 * @param app the window's id
	 * @param ctx the name of the application context
	 */
	public DesktopWindow runApplication(final String app, final String ctx, final Env env) {
		if (!SwingUtilities.isEventDispatchThread()) {
			// windows are made on the event thread, so that a caller's thread never lays them out
			final DesktopWindow[] dw = new DesktopWindow[1];
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						dw[0] = runApplication(app, ctx, env);
					}
				});
			} catch (Exception e) {
				log.error("Unable to open " + app, e);
			}
			// Null when invokeAndWait failed or the call made no window.
			return dw[0];
		}
		ApplicationContext ac = getApplicationContext(ctx);
		if (ac == null || ac.getWindowClass() == null) {
			log.error("No window for application " + ctx);
			return null;
		}
		DesktopWindow dw = getApplication(app);
		boolean single = env != null && "single".equals(env.getString("views"));
		// An open window is reused only with "views:single". Otherwise every call opens a new
		// window.
		if (dw == null || !single) {
			try {
				dw = (DesktopWindow) ac.getWindowClass().newInstance();
			} catch (Exception e) {
				log.error("Unable to create the window of " + app, e);
				return null;
			}
			// Id and context come before initUI, so the window has its context while it builds
			// itself.
			dw.setId(app);
			attach(ctx, dw);
			boolean desktop = dw instanceof Desktop;
			if (desktop) {
				Client.runPluginHook("preDesktop", null);
			}
			dw.initUI();
			dw.initConfig();
			String onClose = env == null ? null : env.getString("onClose");
			if ("dispose".equals(onClose)) {
				dw.setDefaultCloseOperation(DesktopWindow.DISPOSE_ON_CLOSE);
			} else if ("exit".equals(onClose)) {
				dw.setDefaultCloseOperation(DesktopWindow.EXIT_ON_CLOSE);
			} else if ("hide".equals(onClose)) {
				dw.setDefaultCloseOperation(DesktopWindow.HIDE_ON_CLOSE);
			}
			// The rest of this method runs outside the manager's lock, so the list is guarded
			// here.
			synchronized (this) {
				windows.add(dw);
			}
			// Parameters are set before the window is shown.
			if (env != null && dw instanceof IEnvParam) {
				((IEnvParam) dw).setParams(env);
			}
			dw.setVisible(true);
			if (desktop) {
				Client.runPluginHook("postDesktop", null);
			}
		} else {
			// A reused window gets the new parameters, then is shown and brought to the front.
			if (env != null && dw instanceof IEnvParam) {
				((IEnvParam) dw).setParams(env);
			}
			dw.setVisible(true);
			dw.toFront();
		}
		return dw;
	}

	/**
	 * Gives a new window of the application its context: the registry's, or a fresh one when that
	 * one has a window already. Commands by the name reach the newest window.
	 */
	synchronized void attach(String name, DesktopWindow dw) {
		ApplicationContext ac = getApplicationContext(name);
		// When the registered context already has a window, it is dropped from contexts and a
		// fresh one is made under the same name. The name then points at the newest window.
		if (ac.getDesktopWindow() != null) {
			contexts.remove(name);
			ac = getApplicationContext(name);
		}
		dw.setApplicationContext(ac);
		ac.setDesktopWindow(dw);
		// names is ordered by insertion, so later entries are newer windows.
		names.put(ac, name);
	}

	/**
	 * The open window with that id, or null.
	 */
	public synchronized DesktopWindow getApplication(String app) {
		for (int i = 0; i < windows.size(); i++) {
			DesktopWindow dw = (DesktopWindow) windows.get(i);
			if (dw.getId().equals(app)) {
				return dw;
			}
		}
		return null;
	}

	public synchronized ArrayList getApplications() {
		return new ArrayList(windows);
	}

	/**
	 * Cleans up the closed window's context; commands by its name then reach the newest window
	 * still open (none open: a new context).
	 */
	synchronized void windowClosed(DesktopWindow dw) {
		windows.remove(dw);
		ApplicationContext ac = dw.getApplicationContext();
		String name = (String) names.get(ac);
		// Only a window that is still its context's window cleans the context up.
		if (name != null && ac.getDesktopWindow() == dw) {
			names.remove(ac);
			ac.cleanUp();
			if (contexts.get(name) == ac) {
				contexts.remove(name);
				// The loop leaves the newest remaining window's context under the name. With none
				// left, the next lookup creates a new context.
				for (Iterator i = names.entrySet().iterator(); i.hasNext();) {
					Map.Entry e = (Map.Entry) i.next();
					if (e.getValue().equals(name)) {
						contexts.put(name, e.getKey());
					}
				}
			}
		}
	}

	/**
	 * Resolves %KEY% in commands from the client's settings.
	 */
	public IContextProvider getContext() {
		return new IContextProvider() {
			// Each call makes a new provider that reads the client's settings at lookup time.
			public Object getContext(String key) {
				return Env.getInstance().getObject(key);
			}
		};
	}
}

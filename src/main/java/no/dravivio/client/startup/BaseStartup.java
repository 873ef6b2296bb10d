/*
 * Shared startup base for client applications. Subclasses call startup(config) to record the
 * config and its ID, then bring the client up with initSystemName, initServices, initSystemRoot
 * and startDesktop, as AXXTMN does. The steps pass values through the global Env: initSystemName
 * writes SYSTEM.NAME, initSystemRoot reads it and stores TREE.* entries for the root object it
 * finds. The class also binds a Focus object over RMI with deferred unbinding, encodes or decodes
 * stored passwords with transmute, and exits the process in shutdown.
 */
package no.dravivio.client.startup;

import java.net.MalformedURLException;
import java.rmi.AlreadyBoundException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.StringTokenizer;

import no.dravivio.client.gui.ApplicationContext;
import no.dravivio.client.gui.ApplicationManager;
import no.dravivio.client.gui.Client;
import no.dravivio.client.gui.Desktop;
import no.dravivio.client.gui.DesktopWindow;
import no.dravivio.client.gui.IStartup;
import no.dravivio.client.gui.InfoDialog;
import no.dravivio.client.gui.LogonDialog;
import no.dravivio.client.gui.SplashScreen;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.common.Env;
import no.dravivio.common.ICleanUp;
import no.dravivio.common.as.ServiceStarter;
import no.dravivio.common.msg.AxxException;
import no.dravivio.mgt.MOID;
import no.dravivio.mgt.MOIDList;
import no.dravivio.mgt.RID;

import org.apache.log4j.Category;

public abstract class BaseStartup implements IStartup {

	Category log;
	/**
	 * Set by subclasses; startDesktop and shutdown act on it only when it is non-null.
	 */
	LogonDialog logonDialog;
	Env config;
	/**
	 * Root object found by initSystemRoot, or null after that lookup fails.
	 */
	MOID rootMoid;
	/**
	 * Taken from the config key ID in startup; it prefixes Env keys and the saved logon file name.
	 */
	String desktopId;



	public BaseStartup() {
		String cn = getClass().getName();
		// Keeps only the simple class name, so no.dravivio.client.startup.AXXTMN gets a logger
		// named AXXTMN.
		cn = cn.substring(cn.lastIndexOf('.')+1);
		log = Category.getInstance(cn);
	}

	/**
	 * Static, so each registerRMI call replaces the one Focus object held for the whole JVM.
	 */
	private static Focus exposed = null;

	public void startup(Env config) {
		desktopId = config.getString("ID");
		this.config = config;
	}

	protected void startDesktop(String desktopId) {
		Desktop desktop = (Desktop)ApplicationManager.getInstance().runApplication("Desktop","Desktop",null);
		desktop.setDefaultCloseOperation(DesktopWindow.EXIT_ON_CLOSE);
		SplashScreen.setComponent(desktop);
		ApplicationContext sysAC = ApplicationManager.getInstance().getApplicationContext("System");
		sysAC.setDialogParent(desktop.getContentPane());
		if (logonDialog!=null) {
			// The desktop now exits on close, so closing the logon dialog only disposes it.
			logonDialog.setDefaultCloseOperation(DesktopWindow.DISPOSE_ON_CLOSE);
		}
		// Shows a readme named after the startup ID, so startup ID S gives S_README.TXT.
		InfoDialog.show("Readme",Client.startupId+"_README.TXT",true,desktop);
	}

	protected String registerRMI(String provider, String ip) {
		// The RMI name is provider + "craft:" + ip; a name that is already bound is replaced with
		// rebind.
		String name = provider+"craft:"+ip;
		try {
			exposed = new FocusImpl();
			try {
				Naming.bind(name, exposed);
			} catch (AlreadyBoundException e) {
				try {
					Naming.rebind(name, exposed);
				} catch (MalformedURLException murle) {
					log.warn("malformed URL in registerRMI");
				}
			} catch (MalformedURLException e) {
				log.warn("malformed URL in registerRMI");
			}
			if (log.isDebugEnabled()) {
				log.debug("success: bound " + name);
			}
		} catch (RemoteException e) {
			log.error("registerRMI: remote exception", e);
		}
		// The name is returned even when binding failed, because errors are only logged. Pass it
		// to cleanupRMI to unbind it later.
		return name;
	}

	protected void cleanupRMI(String rminame) {
		final String name = rminame;
		// Unbinding is deferred into a cleanup registered with Desktop.getInstance(), so it runs
		// among that desktop's cleanups rather than now.
		ICleanUp cleaner = new ICleanUp() {
			public void cleanUp() {
				try {
					Naming.unbind(name);
					if (log.isDebugEnabled()) {
						log.debug("success: unbound: " + name);
					}
				} catch (RemoteException e) {
					throw new AssertionError();
				} catch (MalformedURLException e) {
					log.warn("malformed URL in registerRMI: " + name);
				} catch (NotBoundException e) {
					log.warn("registerRMI: not bound: " + name, e);
				}
			}
		};
		Desktop.getInstance().addCleanUp(cleaner);
	}

	public static boolean isValidIP(String ip) {
		if (ip!=null) {
			StringTokenizer st = new StringTokenizer(ip,".");
			int cnt = 0;
			while (st.hasMoreTokens()) {
				String s = st.nextToken();
				if (s.length()==0) return false;
				cnt++;
			}
			if (cnt==4) return true;
		}
		return false;
	}

	protected void initSystemName(String name, String version) {
		// With name AXXTMN and desktop ID X, this sets SYSTEM.NAME, X.NAME and X.VERSION, so
		// desktopId must already be set by startup.
		Env.getInstance().set("SYSTEM.NAME",name);
		Env.getInstance().set(desktopId+".NAME",name);
		Env.getInstance().set(desktopId+".VERSION",version);
	}

	public void shutdown() {
		if (logonDialog!=null && logonDialog.isVisible()) {
			logonDialog.dispose();
		}
		System.exit(0);
	}

	/**
	 * Obfuscate a string, vice-versa.
	 * @param string
	 * @param from If true obfuscated string is decoded, else it is encoded.
	 * @return The new string value.
	 */
	public String transmute(String string, boolean from) {
		// Decoding needs the "!#" prefix; without it, or for null, the input is returned
		// unchanged. Reading the body backwards, character i is lowered by len - i: "!#db" has len
		// 2, so 'b'-1 gives 'a' and 'd'-2 gives 'b', returning "ab".
		if (from) {
			if (string!=null && string.startsWith("!#")) {
				string = string.substring(2);
				StringBuffer dec = new StringBuffer();
				int len = string.length();
				for (int i = len-1; i >= 0; i--) {
					dec.append((char)(string.charAt(i)-(len-i)));
				}
				string = dec.toString();
			}
		} else {
			// Encoding walks the string backwards and raises character i by i + 1, so "ab" becomes
			// "!#" + ('b'+2) + ('a'+1) = "!#db". The input must be non-null.
			StringBuffer enc = new StringBuffer("!#");
			for (int i = string.length()-1; i >= 0; i--) {
				enc.append((char)(string.charAt(i)+i+1));
			}
			string = enc.toString();
		}
		return string;
	}

	/**
	 * Creates and starts the services.
	 */
	protected void initServices(String user, String password) throws Exception {

		try {

			// Any failure is logged and rethrown, so logon's caller sees the original exception.
			ServiceStarter serviceStarter = ServiceStarter.create(null, Client.startupId);

			// Use default values for init.
			serviceStarter.init(null);

			// Start up
			serviceStarter.startup();

			// Wait until they are started. Trap exceptions so we can log it.
			serviceStarter.waitUntilReady();

		} catch (Exception ex) {
			log.error("Unable to create session", ex);
			throw ex;
		}
	}

	public void initSystemRoot(String rootClass) throws Exception {

		// find System MOID
		rootMoid = new MOID(rootClass,null, (RID)null);
		// Queries with a MOID that holds only the class name; the first match becomes the root.
		MOIDList list = MgtUtil.getInstance().getMgtService().queryMBeans(rootMoid);
		if (list!=null && list.size()>0) {
			rootMoid = (MOID)list.get(0);
			if (log.isDebugEnabled()) {
				log.debug("Using root object: "+rootMoid);
			}
			Env.getInstance().set("TREE.ROOT",rootMoid);
			if (log.isDebugEnabled()) {
				log.debug(desktopId+" will use root: "+rootMoid);
			}
			String cName = rootMoid.getClassname();
			int p = cName.lastIndexOf('.');
			cName = cName.substring(p+1);
			// The root is stored under TREE.ROOT, TREE.<simple class name> and TREE.<SYSTEM.NAME>.
			// For a match of class no.dravivio.im.AXXTMN with system name AXXTMN, the last two
			// keys coincide.
			Env.getInstance().set("TREE."+cName,rootMoid);
			String systemName = Env.getInstance().getString("SYSTEM.NAME");
			Env.getInstance().set("TREE."+systemName,rootMoid);
		} else {
			// No match clears rootMoid and throws, which stops logon before the desktop starts.
			rootMoid = null;
			throw new AxxException("Unable to find system root: " + rootClass);
		}
	}
}

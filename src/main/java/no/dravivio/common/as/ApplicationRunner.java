package no.dravivio.common.as;

import java.lang.management.ManagementFactory;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * What the running process was started with: its -D properties and its service profile.
 */
public class ApplicationRunner {

	/** The profile of programs that start no ServiceStarter. */
	static final String STANDALONE = "Standalone";

	/**
	 * Until setCurrentProfile runs, lookups use the Standalone profile of the services file.
	 */
	private static ServiceProfile profile = new ServiceProfile(STANDALONE);

	private ApplicationRunner() {
	}

	/**
	 * @return the -Dkey=value properties of the JVM's command line (a bare -Dkey gives "")
	 */
	public static Map getCommandLineProperties() {
		Map props = new HashMap();
		for (Iterator i = ManagementFactory.getRuntimeMXBean().getInputArguments().iterator(); i.hasNext();) {
			String arg = (String) i.next();
			if (arg.startsWith("-D")) {
				int eq = arg.indexOf('=');
				// Splits at the first '=': "-Da=b=c" gives key "a" and value "b=c", and "-Dflag"
				// gives "flag" with "".
				props.put(eq < 0 ? arg.substring(2) : arg.substring(2, eq), eq < 0 ? "" : arg.substring(eq + 1));
			}
		}
		return props;
	}

	/**
	 * @return the profile of the last ServiceStarter created, else "Standalone"
	 */
	public static ServiceProfile getCurrentProfile() {
		return profile;
	}

	/**
	 * Runs the services of a profile of the services file, such as "DeploymentCreator" (the
	 * package creator): "ApplicationRunner &lt;profile&gt;".
	 */
	public static void main(String[] args) throws Exception {
		if (args.length != 1) {
			System.err.println("Usage: ApplicationRunner <profile of ../res/config/services.xml>");
			// Exits with status 1, so scripts can detect a wrong call.
			System.exit(1);
		}
		ServiceStarter starter = ServiceStarter.create(null, args[0]);
		starter.init(null);
		// The services start on a background thread; waitUntilReady rethrows the first failure, so
		// main throws it.
		starter.startup();
		starter.waitUntilReady();
	}

	/**
	 * @return the processor that runs work on the event thread (java.awt.EventQueue)
	 */
	public static InvokeLaterProcessor getInvokeLaterProcessor() {
		return EVENT_QUEUE;
	}

	private static final InvokeLaterProcessor EVENT_QUEUE = new InvokeLaterProcessor() {
		public void invokeLater(Runnable work) {
			// The work runs after the events already queued.
			java.awt.EventQueue.invokeLater(work);
		}
	};

	static void setCurrentProfile(String name) {
		profile = new ServiceProfile(name);
	}
}

package no.dravivio.common.as;

import java.util.HashMap;
import java.util.Map;

import no.dravivio.common.Env;
import no.dravivio.common.msg.AxxRuntimeException;

import org.apache.log4j.Category;

/**
 * Finds services by name. The services file ../res/config/services.xml is an Env with one
 * nested Env per profile (startup id, or "Standalone") that maps service names to classes.
 */
public class ServiceLocator {

	static final String SERVICES = "../res/config/services.xml";

	private static Category log = Category.getInstance(ServiceLocator.class.getName());

	private static ServiceLocator instance = new ServiceLocator();

	private Map services = new HashMap();

	private ServiceLocator() {
	}

	public static ServiceLocator getInstance() {
		return instance;
	}

	/**
	 * @return the started service of that name; one that is not started yet is created and
	 * started from the current profile of the services file
	 * @param required true: an unknown service throws AxxRuntimeException; false: gives null
	 */
	public synchronized Object lookup(String name, boolean required) {
		Object s = services.get(name);
		if (s == null) {
			// The profile is Standalone unless ServiceStarter.create set another.
			String profile = ApplicationRunner.getCurrentProfile().getName();
			// The file is read again each time a service is not started yet.
			Env env = new Env(SERVICES, false).getEnv(profile);
			String cn = env == null ? null : env.getString(name);
			if (cn != null) {
				try {
					s = start(name, cn);
				} catch (Exception e) {
					// A failed start is only logged; s stays null, so a required lookup throws.
					log.error("Unable to start service " + name, e);
				}
			}
		}
		if (s == null && required) {
			throw new AxxRuntimeException("Service not found: " + name);
		}
		return s;
	}

	/**
	 * Creates the service of that class and starts it, unless one of that name runs already.
	 */
	synchronized Object start(String name, String className) throws Exception {
		Object s = services.get(name);
		if (s == null) {
			// Trimmed so that whitespace around the name in the file still loads.
			s = Class.forName(className.trim()).newInstance();
			if (s instanceof DefaultBaseService) {
				((DefaultBaseService) s).startup();
			}
			// Stored only after startup; startup runs under this lock, so its own lookup calls on
			// this thread re-enter.
			services.put(name, s);
		}
		return s;
	}
}

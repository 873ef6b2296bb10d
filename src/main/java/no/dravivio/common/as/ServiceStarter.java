package no.dravivio.common.as;

import java.util.Iterator;

import no.dravivio.common.Env;

/**
 * Starts the services that the services file lists for a startup id, in a background thread.
 */
public class ServiceStarter {

	private String startupId;

	private Env services;

	private Thread thread;

	private Exception failure;

	private ServiceStarter(String startupId) {
		this.startupId = startupId;
	}

	/**
	 * @param owner the object the services are started for; not used here
	 * @param startupId the profile in the services file; it becomes the current profile
	 */
	public static ServiceStarter create(Object owner, String startupId) {
		// Set first, so ServiceLocator lookups on any thread use this profile.
		ApplicationRunner.setCurrentProfile(startupId);
		return new ServiceStarter(startupId);
	}

	/**
	 * Reads the services of the startup id.
	 * @param file the services file, or null for ../res/config/services.xml
	 */
	public void init(Object file) throws Exception {
		// init must come before startup, or the thread finds no services.
		services = new Env(file == null ? ServiceLocator.SERVICES : file.toString(), false).getEnv(startupId);
		if (services == null) {
			throw new Exception("No services for " + startupId);
		}
	}

	/**
	 * Starts the services in a background thread; see waitUntilReady.
	 */
	public synchronized void startup() {
		thread = new Thread("ServiceStarter") {
			public void run() {
				try {
					// Services start in the file's key order; the first failure ends the loop, so
					// later services stay unstarted.
					for (Iterator i = services.getKeySet().iterator(); i.hasNext();) {
						String name = (String) i.next();
						ServiceLocator.getInstance().start(name, services.getString(name));
					}
				} catch (Exception e) {
					failure = e;
				}
			}
		};
		thread.start();
	}

	/**
	 * Waits until all services are started.
	 * @throws Exception the failure of a service that did not start
	 */
	public void waitUntilReady() throws Exception {
		// Call only after startup. The join also makes the failure set on that thread visible
		// here.
		thread.join();
		if (failure != null) {
			throw failure;
		}
	}
}

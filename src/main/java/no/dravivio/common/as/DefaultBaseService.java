package no.dravivio.common.as;

import org.apache.log4j.Category;

/**
 * The base of a service that a ServiceStarter or the ServiceLocator creates from the services
 * file and starts.
 */
public class DefaultBaseService {

	/**
	 * Starts the service; subclasses call this first.
	 */
	public void startup() {
		// Logged under the subclass's name, so each service start shows in its own category.
		Category.getInstance(getClass().getName()).info("Starting service " + getClass().getName());
	}
}

package no.dravivio.common.db;

import no.dravivio.common.as.ServiceLocator;

/**
 * The server's storage, found as the service "Storage" of the services file: its dataviews by
 * name (e.g. "swdl", the software download repository).
 */
public abstract class Storage {

	public static Storage getInstance() {
		// Required is true, so a missing Storage service throws AxxRuntimeException rather than
		// giving null.
		return (Storage) ServiceLocator.getInstance().lookup("Storage", true);
	}

	/** The dataview of that name. */
	public abstract IDataview getDataview(String name);
}

package no.dravivio.coreim.sysmgt;

import no.dravivio.mgt.Mo;

/**
 * The management interface of the management server's system object (TMNSystem
 * "SystemManagement" on DBResource).
 */
public interface TMNSystemMBean extends Mo {

	/**
	 * Shuts the management server down.
	 */
	void shutdown();
}

package no.dravivio.coreim.usermgt;

import no.dravivio.mgt.Mo;

/**
 * The management interface of a role of the management server (class
 * no.dravivio.coreim.usermgt.Role under Roles): the client configuration files its users start
 * from.
 */
public interface RoleMBean extends Mo {

	/**
	 * Stores a configuration file under an id; null data removes it.
	 */
	void setResource(String resourceId, String data);

	/**
	 * The configuration file of an id, or null when the role has none.
	 */
	String getResource(String resourceId);
}

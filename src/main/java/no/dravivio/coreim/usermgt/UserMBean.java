package no.dravivio.coreim.usermgt;

import no.dravivio.mgt.Mo;

/**
 * The management interface of a user of the management server (class
 * no.dravivio.coreim.usermgt.User under Users): its client configuration files (resources) and
 * its rights.
 */
public interface UserMBean extends Mo {

	/**
	 * Stores a configuration file under an id; null data removes it.
	 */
	void setResource(String resourceId, String data);

	/**
	 * The configuration file of an id, or null when the user has none.
	 */
	String getResource(String resourceId);

	/** The user object itself. */
	no.dravivio.mgt.MOID getUserMoid();

	/** True when the user's role grants the right, such as "create_user". */
	boolean isAuthorized(String right);
}

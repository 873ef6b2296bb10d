package no.dravivio.im.tech.security;

import no.dravivio.mgt.MBeanException;
import no.dravivio.mgt.Mo;

/**
 * The management interface of a network element's user management (class
 * no.dravivio.im.tech.security.UserManagement, one per element): its user table (attribute
 * "User") and the logged-on user's password.
 */
public interface UserManagementMBean extends Mo {

	/**
	 * Changes the password of the user logged on to the element.
	 * @param oldPassword the password now
	 * @throws MBeanException with the element's reason when it refuses
	 */
	void changePassword(String oldPassword, String newPassword) throws MBeanException;
}

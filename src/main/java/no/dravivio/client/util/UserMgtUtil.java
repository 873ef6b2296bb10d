package no.dravivio.client.util;

import no.dravivio.common.Logger;
import no.dravivio.coreim.usermgt.UserMBean;
import no.dravivio.mgt.MBeanException;
import no.dravivio.mgt.MOID;
import no.dravivio.mgt.MOIDList;
import no.dravivio.mgt.ManagementServer;

/**
 * The user management of the management server: its root object (class
 * no.dravivio.coreim.usermgt.UserMgt) with the users, roles and sessions below it, the logged-on
 * user, and the creation and deletion of users.
 */
public class UserMgtUtil {

	private static final String ROOT_CLASS = "no.dravivio.coreim.usermgt.UserMgt";

	private static Logger log = Logger.getLogger(UserMgtUtil.class);

	private static UserMgtUtil instance;

	private UserMgtUtil() {
	}

	/**
	 * synchronized, so concurrent first calls share one instance.
	 */
	public static synchronized UserMgtUtil getInstance() {
		if (instance == null) {
			instance = new UserMgtUtil();
		}
		return instance;
	}

	private static ManagementServer server() {
		// MgtUtil.create must have run; before that MgtUtil.getInstance returns null.
		return MgtUtil.getInstance().getMgtService();
	}

	/** The root object of the user management, or null when the server has none. */
	public MOID getUserMgtRoot() {
		MOIDList list = server().queryMBeans(new MOID(ROOT_CLASS, null, null));
		// With more than one root the first in the server's list is used.
		return list.size() == 0 ? null : list.getMOID(0);
	}

	/**
	 * The user logged on to the management server (the root's attribute "ActiveUser"), or null
	 * when it can't be read.
	 */
	public UserMBean getActiveUser() {
		try {
			// Any failure, including a failed cast or a missing proxy interface, is logged and
			// gives null.
			MOID user = (MOID) server().getAttribute(getUserMgtRoot(), "ActiveUser");
			return user == null ? null : (UserMBean) MgtUtil.getInstance().getMBeanProxy(user);
		} catch (Exception e) {
			log.error("Unable to find the logged-on user", e);
			return null;
		}
	}

	/**
	 * Creates a user with a password.
	 * @return the new user object
	 * @throws MBeanException with the server's reason when it refuses (a taken id, a short password)
	 */
	public MOID createUser(String id, char[] password) throws MBeanException {
		// The signature strings must match the server's createUser(String, char[]);
		// char[].class.getName() is "[C".
		return (MOID) server().invoke(getUserMgtRoot(), "createUser", new Object[] {id, password},
				new String[] {String.class.getName(), char[].class.getName()});
	}

	/** Deletes a user; a refusal is logged. */
	public void deleteUser(MOID user) {
		try {
			// Failures are logged, not thrown, so callers can't tell a refusal from success.
			server().invoke(getUserMgtRoot(), "deleteUser", new Object[] {user}, new String[] {MOID.class.getName()});
		} catch (Exception e) {
			log.error("Unable to delete " + user, e);
		}
	}
}

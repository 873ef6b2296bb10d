package standin.security;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Map;
import java.util.Properties;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import com.sun.security.auth.UserPrincipal;

import no.dravivio.mgt.security.NameChoiceCallback;

/**
 * Stand-in for the sign-in to a management server: the login module of the JAAS entry
 * "NMClient" in res/config/login.config. It asks for the server, the user id and the password
 * through the callbacks. The server must be this machine (any name or address of it), and the
 * user id and password those of a user in standin-users.properties.
 */
public class SignInStandIn implements LoginModule {

	private Subject subject;

	private CallbackHandler handler;

	private String user;

	private UserPrincipal principal;

	public void initialize(Subject subject, CallbackHandler handler, Map sharedState, Map options) {
		this.subject = subject;
		this.handler = handler;
	}

	public boolean login() throws LoginException {
		user = null;
		NameChoiceCallback server = new NameChoiceCallback("server");
		NameChoiceCallback id = new NameChoiceCallback("user id");
		PasswordCallback pw = new PasswordCallback("password", false);
		Properties users = new Properties();
		try {
			handler.handle(new Callback[] { server, id, pw });
			InputStream in = getClass().getResourceAsStream("/standin-users.properties");
			users.load(in);
			in.close();
		} catch (Exception e) {
			throw new LoginException("Unable to sign in: " + e);
		}
		if (!isThisMachine(server.getName())) {
			throw new FailedLoginException("Cannot reach server " + server.getName());
		}
		char[] p = pw.getPassword();
		pw.clearPassword();
		String known = id.getName() == null ? null : users.getProperty(id.getName());
		if (known == null || p == null || !known.equals(new String(p))) {
			throw new FailedLoginException("Wrong user id or password");
		}
		user = id.getName();
		return true;
	}

	/** True when the name or address is one of this machine's. */
	private static boolean isThisMachine(String server) {
		try {
			InetAddress a = InetAddress.getByName(server.trim());
			return server.trim().length() > 0
					&& (a.isLoopbackAddress() || a.isAnyLocalAddress() || NetworkInterface.getByInetAddress(a) != null);
		} catch (Exception e) {
			return false;
		}
	}

	public boolean commit() {
		if (user == null) {
			return false;
		}
		principal = new UserPrincipal(user);
		subject.getPrincipals().add(principal);
		return true;
	}

	public boolean abort() {
		boolean signedIn = user != null;
		logout();
		return signedIn;
	}

	public boolean logout() {
		if (principal != null) {
			subject.getPrincipals().remove(principal);
		}
		principal = null;
		user = null;
		return true;
	}
}

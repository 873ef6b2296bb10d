/*
 * Starts the AXXTMN client. Without a user in the startup arguments, startup shows an editable
 * logon dialog pre-filled from the saved <ID>.logon.xml. With one, it logs that user on at once
 * inside a retry loop. Both paths end in logon(user, password, status), which the dialog reaches
 * through the ILogonCallback method logon(Map, IStatus). logon saves the user (and, depending on
 * passwordstore, the password), acquires the license, starts services, finds the system root and
 * opens the desktop, reporting 25, 50, 75 and 100 percent progress. super.startup must run first
 * because it sets desktopId, which names the saved file and system keys.
 */
package no.dravivio.client.startup;

import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import no.dravivio.client.gui.Client;
import no.dravivio.client.gui.DesktopWindow;
import no.dravivio.client.gui.ILogonCallback;
import no.dravivio.client.gui.IStatus;
import no.dravivio.client.gui.LogonDialog;
import no.dravivio.client.gui.SplashScreen;
import no.dravivio.client.gui.action.CommandManager;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.common.Env;
import no.dravivio.common.OrderedMap;
import no.dravivio.common.lm.LicenseUtil;
import no.dravivio.common.lm.LicensingException;
import no.dravivio.common.msg.AxxException;
import no.dravivio.common.msg.AxxRuntimeException;

/**
 * Startup-class for Client.
 */

public class AXXTMN extends BaseStartup implements ILogonCallback {

	// The components involved in logon:
	private JTextField userField = new JTextField();
	private JPasswordField passwordField = new JPasswordField();

	public void startup(Env config) {
		super.startup(config);

		initSystemName("AXXTMN", "1.0");
		OrderedMap comps = new OrderedMap();
		// Saved logon settings are keyed by desktop ID, so ID "X" reads X.logon.xml; logon()
		// writes to the same file name.
		Env savedLogon = new Env(desktopId+".logon.xml",true);
		String user = config.getString("user","");
		String password = config.getString("password","");
		if (user.length()==0) {
			// Not set from startup arguments...
			if (savedLogon != null) {
				user = savedLogon.getString("user");
				password = savedLogon.getString("password");
				// Passwords saved with passwordstore 2 carry the "!#" prefix and are decoded with
				// the same steps as transmute(password, true): character i of the body, read
				// backwards, is lowered by len - i, so "!#db" gives "ab".
				if (password!=null && password.startsWith("!#")) {
					password = password.substring(2);
					StringBuffer dec = new StringBuffer();
					int len = password.length();
					for (int i = len-1; i >= 0; i--) {
						dec.append((char)(password.charAt(i)-(len-i)));
					}
					password = dec.toString();
				}
			}
			// logon(Map, IStatus) and canLogon read these same field instances, so the dialog must
			// show exactly these components.
			userField.setText(user);
			passwordField.setText(password);
			comps.put("user",userField);
			comps.put("password",passwordField);
			logonDialog = new LogonDialog(comps, this, false);
			logonDialog.setFrameType("frame");
			logonDialog.setDefaultCloseOperation(DesktopWindow.EXIT_ON_CLOSE);
			logonDialog.initUI();
			logonDialog.initConfig();
			logonDialog.setVisible(true);
			SplashScreen.setComponent(logonDialog);
			// Class preloading starts only on this interactive path and runs on its own thread
			// while the dialog is shown.
			ClassPreLoader.start();
		} else {
			// Log on with the user and password from the startup arguments.
			// If logon fails, offer to show the log, retry or close.
			// Display what user name we logon, but don't allow to change it:
			comps.put("     User", new JLabel(user));
			logonDialog = new LogonDialog(comps, this, true);
			logonDialog.setFrameType("frame");
			logonDialog.setDefaultCloseOperation(DesktopWindow.EXIT_ON_CLOSE);
			logonDialog.initUI();
			logonDialog.initConfig();
			logonDialog.setVisible(true);
			SplashScreen.setComponent(logonDialog);
			// Repeats logon until it returns normally; apart from success, only the Close choice
			// leaves, by exiting the JVM.
			boolean trying = true;
			while (trying) {
				try {
					logon(user, password, logonDialog);
					trying = false;
				} catch (Exception e) {
					logonDialog.setStatusText("Logon failed");
					logonDialog.setStatusProgress(0);
					String error = "Connection to equipment failed!";
					// AxxException and AxxRuntimeException supply their own message, and a missing
					// license arrives as an AxxRuntimeException from getLicense. Any other failure
					// shows the generic text.
					if (e instanceof AxxException) {
						error = ((AxxException)e).getMsg().getMsg();
					} else if (e instanceof AxxRuntimeException) {
						error = ((AxxRuntimeException)e).getMsg().getMsg();
					}
					log.error("Logon failed",e);
					Object[] options = {"Show log", "Retry", "Close"};
					boolean showError = true;
					while (showError) {
						// The choice dialog comes back after Show log, and also when its window is
						// closed, because the returned -1 matches no branch. Only Retry (1) ends
						// this inner loop.
						int result = JOptionPane.showOptionDialog(logonDialog.getContentPane(),
						    error, "Logon failed",
						    JOptionPane.YES_NO_OPTION,
						    JOptionPane.ERROR_MESSAGE,
						    null, options, "Retry");
						if (result == 0) {
							CommandManager.getInstance().execute("LogViewer.Run(views:single,onClose:hide)",null);
						} else if (result == 1) {
							showError = false;
						} else if (result == 2) {
							System.exit(0);
						}
					}
				}
			}
			// Reached only after a successful logon, which has already opened the desktop.
			logonDialog.dispose();
		}
	}

	public void logon(Map logonComponents, IStatus status) throws Exception {
		String user = userField.getText();
		// getPassword returns a char array, which is turned into a String for the shared logon
		// path.
		String password = new String(passwordField.getPassword());
		// Records the user in the global Env before logging on, so the value is set even if logon
		// then fails.
		Env.getInstance().set("user.name",user);
		logon(user, password, status);
	}
	
	public void cancelLogon() {
		// Cancelling logon disposes the dialog and exits the process through BaseStartup.shutdown.
		shutdown();
	}

	private void getLicense() {
		try {
			LicenseUtil.aquireLicense("AXXTMN_1.1");
		} catch (LicensingException e) {
			// The license failure becomes an AxxRuntimeException, so the retry loop in startup
			// reports it through that exception's message.
			throw new AxxRuntimeException("You must have a license.\nStart License Manager to import a license.");
		}
	}

	public void logon(String user, String password, IStatus status) throws Exception {
		// A null or empty user fails before anything is saved or started.
		if (user==null || user.length()==0) {
			throw new Exception("User field required!");
		}
		Env saved = new Env();
		saved.set("user",user);
		// passwordstore 0 (the default) saves only the user, 1 adds the plain password and 2 adds
		// the password encoded by transmute. Any other value behaves like 0.
		int storePassword = Client.getArguments().getInt("passwordstore",0);
		if (storePassword == 1) {
			saved.set("password",password);
		} else if (storePassword == 2) {
			// Store the password obfuscated
			password = transmute(password,false);
			saved.set("password",password);
		}
		saved.saveLocal(desktopId+".logon.xml");
		
		status.setStatusProgress(25);		
		// The license is checked before services start, so an unlicensed run fails without
		// starting them.
		getLicense();
		initServices(user, password);		
		MgtUtil.create();

		status.setStatusProgress(50);
		// initSystemRoot needs the MgtUtil instance created above and the SYSTEM.NAME value set by
		// initSystemName.
		initSystemRoot("no.dravivio.im.AXXTMN");		
		MgtUtil.getInstance().setCurrentNe(null);

		status.setStatusProgress(75);
		startDesktop(desktopId);
		status.setStatusProgress(100);
	}
	
	public boolean canLogon(Map logonComponents) {
		// Only the user field gates logon; an empty password is allowed.
		return userField.getText().length()>0;
	}
}

/*
 * Lets the user change a password through a dialog, with the action also serving as the dialog's
 * callback. execute only schedules the dialog on the Swing event thread and returns OK at once.
 * The change happens later in call, which looks up the user management bean for the window's
 * selected NE and forwards the two entered strings. Any exception there is logged and shown in an
 * error dialog.
 */
package no.dravivio.client.appl.equsermgt.cmd;

import javax.swing.SwingUtilities;

import no.dravivio.client.gui.DesktopWindow;
import no.dravivio.client.gui.PasswordDialog;
import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.common.ICallback;
import no.dravivio.im.IMLookup;
import no.dravivio.im.tech.security.UserManagementMBean;
import no.dravivio.mgt.MOID;

/**
 * Opens a password dialog and changes the current user's password on the
 * selected NE.
 */
public class EqPasswordAction extends AxxAction implements ICallback {

	private static final String USERMGT_BEAN = "no.dravivio.im.tech.security.UserManagement";

	public EqPasswordAction() {
		super("EqPassword", "Change Current User Password",
				"Change the current users password on NE");
	}

	public AxxResult execute(AxxParam param) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				PasswordDialog d = new PasswordDialog(appContext
						.getDesktopWindow(), null, EqPasswordAction.this, true,
						true, true, true, 6);
				d.setDefaultCloseOperation(DesktopWindow.DISPOSE_ON_CLOSE);
				d.initConfig();
				d.setVisible(true);
			}
		});

		return OK;
	}

	/**
	 * data must be a String array with at least two entries, and entries 0 and 1 go to
	 * changePassword in that order; a wrong type or a shorter array ends in the error dialog.
	 */
	public void call(Object data) {
		try {
			// Uses the window's NE; with none, only an error dialog is shown.
			MOID ne = (MOID) appContext.get("ne");
			if (ne == null) {
				appContext.showErrorDialog("NE Password", "No selected NE!");
			} else {

				MOID qm = new MOID(USERMGT_BEAN, null, ne.getResourceId());
				MOID userMgtMoid = IMLookup.queryOne(qm);
				UserManagementMBean userMgt = (UserManagementMBean) MgtUtil
						.getInstance().getMBeanProxy(userMgtMoid);
				String[] pwds = (String[]) data;
				userMgt.changePassword(pwds[0], pwds[1]);
			}
		} catch (Exception e) {
			String error = "Changing password failed!\n" + e.getMessage();
			appContext.error(error, e);
			appContext.showErrorDialog("NE Password", error);
		}
	}
}

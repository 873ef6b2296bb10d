/*
 * Shows a new-user dialog that calls newUser on this action when submitted. newUser creates the
 * user and, if a MOID comes back, registers newCallback with the user manager for that MOID. When
 * the manager calls it with the new user's MOID, the user is selected and the callback unregisters
 * itself.
 */
package no.dravivio.client.appl.usermgt.cmd;

import no.dravivio.client.appl.usermgt.NewUserDialog;
import no.dravivio.client.appl.usermgt.UserManager;
import no.dravivio.client.gui.DesktopWindow;
import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;
import no.dravivio.client.util.UserMgtUtil;
import no.dravivio.common.ICallback;
import no.dravivio.mgt.MOID;

/**
 * New user action.
*/
public class NewUserAction
	extends AxxAction
	implements NewUserDialog.NewUserCallback {

    /**
     * Default Constructor.
     * Creates a NewUserAction.
    */
    public NewUserAction() {
        super("NewUser", "New User", "NewUser.gif", "Create a new user", null, 'N');
    }

	/**
	 * Create a new user when dialog is submitted.
	*/
	public boolean newUser(String id, char[] pw) {
		try {
			MOID userMoid = UserMgtUtil.getInstance().createUser(id, pw);
			if(userMoid != null) {
				UserManager manager = (UserManager)appContext.get(UserManager.class);
				manager.addNewListener(newCallback, userMoid);
			}
			// A null MOID still counts as success; only the listener registration is skipped.
			return true;
		} catch (Exception ex) {
			// Any exception becomes an error dialog with its message, and false reports the
			// failure back to the dialog.
			appContext.showErrorDialog(ex.getMessage());
			return false;
		}
	}

    public AxxResult execute(AxxParam param) {
        NewUserDialog dialog = new NewUserDialog(appContext.getDesktopWindow(), this, 6);
        dialog.setDefaultCloseOperation(DesktopWindow.DISPOSE_ON_CLOSE);
        dialog.initConfig();
        dialog.setVisible(true);
		return OK;
    }
	
	/**
	 * Callback for new user.
	*/
	public ICallback newCallback = new ICallback() {
		public void call(Object data) {
			UserManager manager = (UserManager)appContext.get(UserManager.class);
			MOID moid = (MOID)data;
			manager.setSelectedMoid(moid);
			// Removal uses the field itself, so the same instance registered in newUser is
			// removed.
			manager.removeNewListener(newCallback);
		}
	};


}

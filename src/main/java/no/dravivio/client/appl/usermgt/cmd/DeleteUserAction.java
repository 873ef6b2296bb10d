/*
 * Deletes the user selected in the user manager after a yes/no warning dialog that names the user
 * by its label, then points the management tree at the Users node. Any answer but yes leaves
 * everything untouched, and OK is returned in both cases.
 */
package no.dravivio.client.appl.usermgt.cmd;

import javax.swing.JOptionPane;

import no.dravivio.client.appl.mgttree.ManagementTreePanel;
import no.dravivio.client.appl.usermgt.UserManager;
import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;
import no.dravivio.client.gui.addressing.MOIDPath;
import no.dravivio.client.util.GUIMOID;
import no.dravivio.client.util.UserMgtUtil;

public class DeleteUserAction extends AxxAction {

	public DeleteUserAction() {
		super("DeleteUser", "Delete User", "Delete.gif", "Delete an existing user", null, 'D');
	}

    public AxxResult execute(AxxParam param) {
		UserManager manager = (UserManager)appContext.get(UserManager.class);
		GUIMOID selected = (GUIMOID)manager.getSelectedMoid();
		String userId = selected.getLabel();
		int res = appContext.showWarningDialog("Are you sure you want to delete user '" + userId + "'?", JOptionPane.YES_NO_OPTION);
		if(res == JOptionPane.YES_OPTION) {
			// The manager is flagged as deleting before the delete call is made.
			manager.setDeleting(true);
			UserMgtUtil.getInstance().deleteUser(selected);
			ManagementTreePanel userTree = (ManagementTreePanel)appContext.get(ManagementTreePanel.class);
			// The tree is set to a two-MOID path, UserMgt then Users, given as a path string.
			userTree.setAddress(new MOIDPath("Path[MOID[no.dravivio.coreim.usermgt.UserMgt,UserMgt,DBResource]|MOID[no.dravivio.coreim.usermgt.Users,Users,DBResource]]"));
		}
		return OK;
    }
}

/*
 * Registers the window's actions by name, then adds the action that changes the current user's
 * password on an NE.
 */
package no.dravivio.client.appl.equsermgt;

import no.dravivio.client.appl.equsermgt.cmd.EqPasswordAction;
import no.dravivio.client.gui.template.CommonWindowApplicationContext;

public class UserManagementApplicationContext extends CommonWindowApplicationContext {
    public static String[] ACTIONS = new String[] { "Save", "Close", "Refresh", "Add", "Delete" };

    public UserManagementApplicationContext() {
        super("EqUserMgt", UserManagement.class);
    }

    public void initialize() {
        addActions(ACTIONS);
        add(new EqPasswordAction());
    }
}

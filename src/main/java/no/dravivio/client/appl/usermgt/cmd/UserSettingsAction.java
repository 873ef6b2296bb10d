/*
 * Opens the user settings window over the desktop window after loading its configuration,
 * returning OK right after it is made visible.
 */
package no.dravivio.client.appl.usermgt.cmd;

import no.dravivio.client.appl.usermgt.UserSettings;
import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;

public class UserSettingsAction extends AxxAction {

    public UserSettingsAction() {
        super("UserSettings", "User Settings...", "User2.gif", "Edit your user settings", null, 'S');
    }

    public AxxResult execute(AxxParam param) {
		UserSettings userSettings = new UserSettings(appContext.getDesktopWindow());
		userSettings.initConfig();
		userSettings.setVisible(true);
        return OK;
    }
}

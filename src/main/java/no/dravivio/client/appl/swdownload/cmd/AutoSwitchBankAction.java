/*
 * Defines a toggle action that turns automatic bank switching after download on or off in the
 * SoftwareDownload window.
 */
package no.dravivio.client.appl.swdownload.cmd;

import no.dravivio.client.appl.swdownload.SoftwareDownload;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;
import no.dravivio.client.gui.action.AxxToggleAction;

/**
 * <p>Title: AutoSwitchBankAction</p>
 * <p>Description: Action for switching auto swicth bank</p>
 */
public class AutoSwitchBankAction extends AxxToggleAction {

    public AutoSwitchBankAction() {
        super("AutoSwitchBank", "Auto switch", "SwitchBank.gif", "Automatically switch bank after download", "", 'A'); //NOI18N
    }

    @Override
    public AxxResult execute(final AxxParam params) {
        SoftwareDownload swdl = (SoftwareDownload) appContext.getDesktopWindow();
        // The new value is computed from the state before the next line flips it, so the window's
        // flag and the toggle end up equal; for example, an off toggle makes both true.
        swdl.setAutoSwitch(!getToggleState());
        setToggleState(!getToggleState());
        return OK;
    }
}

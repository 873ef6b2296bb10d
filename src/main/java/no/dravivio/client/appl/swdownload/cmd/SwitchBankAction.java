/*
 * Defines a switch-bank action that queues a DownloadOp for the selected entry of the
 * SoftwareDownload module panel. It does this directly, or after a ConfirmationDialog when the
 * window asks for confirmation. call takes the restart time and switch flag from the dialog passed
 * to it, or from the window's own settings when given null.
 */
package no.dravivio.client.appl.swdownload.cmd;

import java.util.Date;

import no.dravivio.client.appl.swdownload.ConfirmationDialog;
import no.dravivio.client.appl.swdownload.NEModulePanel;
import no.dravivio.client.appl.swdownload.SoftwareDownload;
import no.dravivio.client.appl.swdownload.op.DownloadOp;
import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;
import no.dravivio.common.ICallback;

/**
 * <p>Title: SwitchBankAction</p>
 * <p>Description: Action for switching bank in equipment</p>
 */
public class SwitchBankAction extends AxxAction implements ICallback {

    public SwitchBankAction() {
        super("SwitchBank", "Switch bank", "SwitchBank.gif", "Switch bank on the equipment", "", 'B'); //NOI18N
    }

    @Override
    public AxxResult execute(final AxxParam params) {
        SoftwareDownload dialog = (SoftwareDownload) appContext.get(SoftwareDownload.class);
        NEModulePanel ui = dialog.getNeModuleUI();
        // With confirmation off, call(null) runs at once and uses the window's restart time and
        // auto-switch setting.
        if (dialog.isShowConfirm()) {
            ConfirmationDialog cDialog = new ConfirmationDialog(this, ui.getDownloadModuleId(), dialog, this);
            cDialog.initConfig();
            cDialog.setVisible(true);
        } else {
            call(null);
        }
        return OK;
    }

    public void call(final Object callback) {
        SoftwareDownload dialog = (SoftwareDownload) appContext.get(SoftwareDownload.class);
        Date restartTime;
        boolean switchBank;

        // Any non-null callback is cast to ConfirmationDialog, so a callback of another type
        // throws ClassCastException.
        if (callback != null) {
            ConfirmationDialog cDialog = (ConfirmationDialog) callback;
            restartTime = cDialog.getRestartTime();
            switchBank = cDialog.getSwitchBank();
        } else {
            restartTime = dialog.getRestartTime();
            switchBank = dialog.getAutoSwitch();
        }
        NEModulePanel ui = dialog.getNeModuleUI();
        // Execute Download
        appContext.addOp(new DownloadOp(ui.getDownloadModuleId(), ui.getSelectedEntry(), restartTime, switchBank));
    }
}

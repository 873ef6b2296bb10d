/*
 * Defines the restart action, which queues a RestartOp for the module id in the SoftwareDownload
 * module panel. It does this directly, or after a ConfirmationDialog when the window asks for
 * confirmation.
 */
package no.dravivio.client.appl.swdownload.cmd;

import no.dravivio.client.appl.swdownload.ConfirmationDialog;
import no.dravivio.client.appl.swdownload.NEModulePanel;
import no.dravivio.client.appl.swdownload.SoftwareDownload;
import no.dravivio.client.appl.swdownload.op.RestartOp;
import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;
import no.dravivio.common.ICallback;

/**
 * <p>Title: RestartAction</p>
 * <p>Description: Action for restarting equipment or a module.</p>
 */
public class RestartAction extends AxxAction implements ICallback {

    public RestartAction() {
        super("Restart", "Restart", "Restart.gif", "Restart network element or a module", "", 'R'); //NOI18N
    }

    @Override
    public AxxResult execute(final AxxParam params) {
        SoftwareDownload dialog = (SoftwareDownload) appContext.get(SoftwareDownload.class);
        NEModulePanel ui = dialog.getNeModuleUI();
        if (dialog.isShowConfirm()) {
            // This action is passed twice, once as the action and once as the ICallback target
            // whose call queues the restart.
            ConfirmationDialog cDialog = new ConfirmationDialog(this, ui.getDownloadModuleId(), dialog, this);
            cDialog.initConfig();
            cDialog.setVisible(true);
        } else {
            call(null);
        }
        return OK;
    }

    /**
     * The callback argument is ignored; the module id is read from the panel when call runs, not
     * when execute ran.
     */
    public void call(final Object callback) {
        SoftwareDownload dialog = (SoftwareDownload) appContext.get(SoftwareDownload.class);
        NEModulePanel ui = dialog.getNeModuleUI();
        // Execute restart
        appContext.addOp(new RestartOp(ui.getDownloadModuleId()));
    }
}

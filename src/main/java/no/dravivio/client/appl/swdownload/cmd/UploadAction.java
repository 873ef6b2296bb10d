/*
 * Defines an upload action that queues an UploadOp for the selected entry and module id of the
 * SoftwareDownload module panel. It does this either at once or after a ConfirmationDialog when
 * the window asks for confirmation.
 */
package no.dravivio.client.appl.swdownload.cmd;

import no.dravivio.client.appl.swdownload.ConfirmationDialog;
import no.dravivio.client.appl.swdownload.NEModulePanel;
import no.dravivio.client.appl.swdownload.SoftwareDownload;
import no.dravivio.client.appl.swdownload.op.UploadOp;
import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;
import no.dravivio.common.ICallback;

/**
 * Title: UploadAction
 * Description: Action for performing a CDB upload. When the confirmation dialog is
 * shown, the CDB file name is taken from it.
 */
public class UploadAction extends AxxAction implements ICallback {

    private static final long serialVersionUID = -4553325645207866413L;

    /** Creates a new instance of UploadAction */
    public UploadAction() {
        super("Upload", "Upload", "Upload.gif", "Upload configuration from equipment to repository", "", 'U'); //NOI18N
    }

    @Override
    public AxxResult execute(final AxxParam params) {
        SoftwareDownload dialog = (SoftwareDownload) appContext.get(SoftwareDownload.class);
        NEModulePanel ui = dialog.getNeModuleUI();
        if (dialog.isShowConfirm()) {
            ConfirmationDialog cDialog = new ConfirmationDialog(this, ui.getDownloadModuleId(), dialog, this);
            cDialog.initConfig();
            cDialog.setVisible(true);
        } else {
            // Without confirmation, call gets null, so the upload is queued with a null file name.
            call(null);
        }
        return OK;
    }

    public void call(final Object callback) {
        SoftwareDownload dialog = (SoftwareDownload) appContext.get(SoftwareDownload.class);
        NEModulePanel ui = dialog.getNeModuleUI();
        String fn = null;
        // instanceof is false for null, so no cast is attempted without a dialog; a callback of
        // any other type also leaves fn null.
        if (callback instanceof ConfirmationDialog) {
            fn = ((ConfirmationDialog) callback).getCDBFilename();
        }
        // The module id and entry are read from the panel when call runs, not when execute ran.
        appContext.addOp(new UploadOp(ui.getDownloadModuleId(), ui.getSelectedEntry(), fn));
    }
}

/*
 * Defines the download action. execute opens a DownloadWizard for the current network element, and
 * call queues a DownloadOp for the entry selected in the module panel. The wizard receives the NE,
 * the module id, the shared MBean and the parent window through setEnv before its UI and
 * configuration are built. call takes the restart time and bank-switch flag from a
 * ConfirmationDialog when one is passed, and otherwise from the SoftwareDownload window's own
 * settings.
 */
package no.dravivio.client.appl.swdownload.cmd;

import java.util.Date;

import javax.swing.WindowConstants;

import no.dravivio.client.appl.swdownload.ConfirmationDialog;
import no.dravivio.client.appl.swdownload.NEModulePanel;
import no.dravivio.client.appl.swdownload.SoftwareDownload;
import no.dravivio.client.appl.swdownload.dlwizard.DownloadWizard;
import no.dravivio.client.appl.swdownload.op.DownloadOp;
import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;
import no.dravivio.common.ICallback;
import no.dravivio.mgt.MOID;

/**
 * <p>Title: DownloadAction</p>
 * <p>Description: Action for downloading software or configuration to equipment</p>
 */
public class DownloadAction extends AxxAction implements ICallback {

    private static final long serialVersionUID = -1492959048203212402L;

    public DownloadAction() {
        super("Download", "Download", "Download.gif", "Download software/firmware to the network element", "", 'D'); //NOI18N
    }

    @Override
    public AxxResult execute(final AxxParam params) {
        DownloadWizard wizard = new DownloadWizard((MOID) appContext.get("NE"), appContext.getDesktopWindow());
        wizard.setEnv("NE", (MOID) appContext.get("NE"));
        wizard.setEnv("DownloadModuleId", appContext.get("DownloadModuleId"));
        wizard.setEnv("SWDownloadMBean", SoftwareDownload.swDownload);
        wizard.setEnv("ParentWindow", appContext.getDesktopWindow());
        // The environment is filled in first, then initUI and initConfig are called, and the
        // window is shown only after both.
        wizard.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        wizard.initUI();
        wizard.initConfig();
        wizard.setVisible(true);

        return OK;
    }

    public void call(final Object callback) {
        SoftwareDownload dialog = (SoftwareDownload) appContext.get(SoftwareDownload.class);
        Date restartTime;
        boolean switchBank;

        // A non-null callback must be a ConfirmationDialog or the cast throws; null means the
        // window's own restart time and auto-switch setting are used.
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

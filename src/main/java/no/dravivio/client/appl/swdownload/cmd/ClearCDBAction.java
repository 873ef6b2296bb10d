/*
 * Defines an action that shows a long YES/NO warning and, if confirmed, asks the shared download
 * MBean to clear the configuration database of the download module last selected in the
 * SoftwareDownload window. execute only adds an AppOperation to appContext and returns OK. The
 * warning, the request (module id plus command code 16384) and the status updates happen when that
 * operation runs.
 */
package no.dravivio.client.appl.swdownload.cmd;

import javax.swing.JOptionPane;

import no.dravivio.bs.swdl.DownloadDataSet;
import no.dravivio.bs.swdl.DownloadModuleId;
import no.dravivio.bs.swdl.SWDownloadMBean;
import no.dravivio.client.appl.swdownload.SoftwareDownload;
import no.dravivio.client.gui.AppOperation;
import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;

public class ClearCDBAction extends AxxAction {

    private static final long serialVersionUID = -4397943532457560335L;
    /**
     * Shown as the whole body of the warning dialog; only a YES answer goes on to send the clear
     * command.
     */
    private static final String warnMsg = "This operation will clear a limited selection of the NE CDB!\nThis operation is non-reversible. Consider taking a backup of the current CDB.\n\n\nNOTE: This operation will clear the default gateway settings for the NE. The connection may NOT be restored.\n\nPress YES to perform CDB clear!";

    public ClearCDBAction() {
        super("ClearCDB", "Clear CDB", "20x20/ClearCDB.gif", "Clear the config database in the equipment (limited clear)", "", 'C'); //NOI18N
    }

    @Override
    public AxxResult execute(final AxxParam params) {
        appContext.addOp(new AppOperation() {

            @Override
            public Object execute() {
                int res = appContext.showWarningDialog(warnMsg, "Clear CDB", JOptionPane.YES_NO_OPTION);
                // A NO or closed dialog leaves the database untouched and returns SUCCESS, the
                // same value a completed clear returns.
                if (res == JOptionPane.YES_OPTION) {
                    try {
                        appContext.setStatusText("Clearing CDB...");
                        // Throws ClassCastException if the desktop window is not the
                        // SoftwareDownload frame; the catch reports it like an MBean failure.
                        SoftwareDownload swdl = (SoftwareDownload) appContext.getDesktopWindow();
                        DownloadModuleId lastSelectedDLid = swdl.getLastSelectedDownloadId();

                        SWDownloadMBean swDownload = SoftwareDownload.swDownload;
                        DownloadDataSet dds = new DownloadDataSet();
                        dds.put("DownloadModuleId", lastSelectedDLid);
                        // Clear CDB command
                        dds.put("Command", new Integer(16384));
                        swDownload.invoke(dds);
                        appContext.setStatusText("");
                        return SUCCESS;
                    } catch (Exception ex) {
                        String details = ex.getMessage();

                        appContext.showErrorDialog("Clear CDB error", "Clearing CDB failed!\n\n" + details);
                        appContext.error("Clearing CDB failed!", ex);
                        appContext.setStatusText("");
                        return ERROR;
                    }
                }
                return SUCCESS;
            }
        });
        return OK;
    }
}

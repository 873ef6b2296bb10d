/*
 * Defines an action that shows a YES/NO warning and, if confirmed, asks the shared download MBean
 * to align network releases for the download module last selected in the SoftwareDownload window.
 * execute only adds an AppOperation to appContext and returns OK at once. The warning, the request
 * (module id plus command code 8192) and the status text are handled when that operation runs.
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

public class AlignAction extends AxxAction {

    private static final long serialVersionUID = -6035284792285238808L;

    public AlignAction() {
        super("AlignNR", "Align NR", "20x20/AlignNR.gif", "Align System Controller Network Releases", "", 'A'); //NOI18N
    }

    @Override
    public AxxResult execute(final AxxParam params) {
        appContext.addOp(new AppOperation() {

            @Override
            public Object execute() {
                int res = appContext.showWarningDialog("Are you sure you want to align network releases\nfor the System Controller cards?", "Align NR", JOptionPane.YES_NO_OPTION);
                // Any answer other than YES skips the command and still returns SUCCESS.
                if (res == JOptionPane.YES_OPTION) {
                    try {
                        appContext.setStatusText("Aligining network release software...");
                        // If the desktop window is of another type, this cast throws
                        // ClassCastException, which the catch below reports like any other
                        // failure.
                        SoftwareDownload swdl = (SoftwareDownload) appContext.getDesktopWindow();
                        DownloadModuleId lastSelectedDLid = swdl.getLastSelectedDownloadId();

                        SWDownloadMBean swDownload = SoftwareDownload.swDownload;
                        DownloadDataSet dds = new DownloadDataSet();
                        dds.put("DownloadModuleId", lastSelectedDLid);
                        // Align network release command
                        dds.put("Command", new Integer(8192));
                        swDownload.invoke(dds);
                        appContext.setStatusText("");
                        return SUCCESS;
                    } catch (Exception ex) {
                        String details = ex.getMessage();

                        appContext.showErrorDialog("Align NR error", "Aligning Network Releases failed!\n\n" + details);
                        appContext.error("Align NR failed!", ex);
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

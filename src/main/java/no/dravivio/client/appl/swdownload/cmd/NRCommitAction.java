/*
 * Defines an action that shows a YES/NO warning and, if confirmed, asks the shared download MBean
 * to commit the network release on the download module last selected in the SoftwareDownload
 * window. execute only adds an AppOperation to appContext and returns OK at once. The warning, the
 * request (module id plus command code 32768) and the status text are handled when that operation
 * runs.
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

public class NRCommitAction extends AxxAction {

    private static final long serialVersionUID = -7850086710340189464L;

    public NRCommitAction() {
        super("NRCommit", "NR Commit", "20x20/NRCommit.gif", "Commit Network Release that is downloaded", "", 'C'); //NOI18N
    }

    @Override
    public AxxResult execute(final AxxParam params) {
        appContext.addOp(new AppOperation() {

            @Override
            public Object execute() {
                int res = appContext.showWarningDialog("Are you sure you want to commit network release?", "Commit Network Release", JOptionPane.YES_NO_OPTION);
                // Declining skips the commit and returns SUCCESS, so the result alone does not
                // tell a declined commit from a completed one.
                if (res == JOptionPane.YES_OPTION) {
                    try {
                        appContext.setStatusText("Commiting network release...");
                        // If the desktop window is of another type, this cast throws
                        // ClassCastException, which is caught and reported below.
                        SoftwareDownload swdl = (SoftwareDownload) appContext.getDesktopWindow();
                        DownloadModuleId lastSelectedDLid = swdl.getLastSelectedDownloadId();

                        SWDownloadMBean swDownload = SoftwareDownload.swDownload;
                        DownloadDataSet dds = new DownloadDataSet();
                        dds.put("DownloadModuleId", lastSelectedDLid);
                        // Commit network release command
                        dds.put("Command", new Integer(32768));
                        swDownload.invoke(dds);
                        appContext.setStatusText("");
                        return SUCCESS;
                    } catch (Exception ex) {
                        String details = ex.getMessage();

                        appContext.showErrorDialog("Commit NR error", "Commit Network Releases failed!\n\n" + details);
                        appContext.error("Commit NR failed!", ex);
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

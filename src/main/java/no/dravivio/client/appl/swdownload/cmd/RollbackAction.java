/*
 * Defines an action that shows a YES/NO warning and, if confirmed, asks the shared download MBean
 * to roll back to the other network release on the download module last selected in the
 * SoftwareDownload window. execute only adds an AppOperation to appContext and returns OK at once.
 * The warning, the request (module id plus command code 4096) and the status text are handled when
 * that operation runs.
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

public class RollbackAction extends AxxAction {
    
    private static final long serialVersionUID = -8049310285802971446L;
    
    public RollbackAction() {
        super("Rollback", "Rollback", "Undo.png", "Rollback to previous Network Release", "", 'B'); //NOI18N
    }
    
    @Override
    public AxxResult execute(final AxxParam params) {
        appContext.addOp(new AppOperation() {
            
            @Override
            public Object execute() {
                int res = appContext.showWarningDialog("Are you sure you want to perform a rollback\nto the other network release?", "Rollback", JOptionPane.YES_NO_OPTION);
                // Any answer other than YES skips the rollback and still returns SUCCESS.
                if (res == JOptionPane.YES_OPTION) {
                    try {
                        appContext.setStatusText("Performing rollback...");
                        // If the desktop window is of another type, this cast throws
                        // ClassCastException, which the catch below reports like an MBean failure.
                        SoftwareDownload swdl = (SoftwareDownload) appContext.getDesktopWindow();
                        DownloadModuleId lastSelectedDLid = swdl.getLastSelectedDownloadId();
                        
                        SWDownloadMBean swDownload = SoftwareDownload.swDownload;
                        DownloadDataSet dds = new DownloadDataSet();
                        dds.put("DownloadModuleId", lastSelectedDLid);
                        // Rollback command
                        dds.put("Command", new Integer(4096));
                        swDownload.invoke(dds);
                        appContext.setStatusText("");
                        return SUCCESS;
                    } catch (Exception ex) {
                        String details = ex.getMessage();
                        
                        appContext.showErrorDialog("Rollback error", "Rollback failed!\n\n" + details);
                        appContext.error("Rollback failed!", ex);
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

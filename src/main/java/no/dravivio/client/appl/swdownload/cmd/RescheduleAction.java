/*
 * Reschedules the download, activation and network-release commit times for the module last
 * selected in the SoftwareDownload window. execute builds a DownloadDataSet that holds only the
 * time keys the module supports and passes it to a RescheduleDialog together with this action.
 * call takes a DownloadDataSet and sets its command bits from the time keys it contains. It then
 * queues an AppOperation that sends the set to the shared download MBean.
 */
package no.dravivio.client.appl.swdownload.cmd;

import java.util.Date;

import no.dravivio.bs.swdl.DownloadDataSet;
import no.dravivio.bs.swdl.DownloadModuleId;
import no.dravivio.bs.swdl.SWDownloadMBean;
import no.dravivio.client.appl.swdownload.RescheduleDialog;
import no.dravivio.client.appl.swdownload.SoftwareDownload;
import no.dravivio.client.gui.AppOperation;
import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;
import no.dravivio.common.ICallback;

/**
 * <p>Title: RescheduleAction</p>
 * <p>Description: Action for rescheduling downloads and activations</p>
 */
public class RescheduleAction extends AxxAction implements ICallback {

    private static final long serialVersionUID = 2883210155238181517L;

    public RescheduleAction() {
        super("Reschedule", "Reschedule", "20x20/Calendar.gif", "Reschedule download/activation", "", 'R'); //NOI18N
    }

    @Override
    public AxxResult execute(final AxxParam params) {
        SoftwareDownload swdl = (SoftwareDownload) appContext.getDesktopWindow();
        DownloadDataSet dds = new DownloadDataSet();

        DownloadModuleId lastSelectedDLid = swdl.getLastSelectedDownloadId();
        dds.put("DownloadModuleId", lastSelectedDLid);
        // Only offer the times that the module supports
        int features = swdl.getDynamicFeatures();
        // Each feature bit that is set adds its key, holding new Date(0) or 0; for example,
        // features 0x300 add ActivationTime and DownloadTime but not NrCommitTime.
        if ((features & 0x200) > 0) {
            dds.put("ActivationTime", new Date(0));
        }
        if ((features & 0x100) > 0) {
            dds.put("DownloadTime", new Date(0));
        }
        if ((features & 0x10000) > 0) {
            dds.put("NrCommitTime", new Integer(0));
        }


        // This action is passed to the dialog as its ICallback target.
        RescheduleDialog cDialog = new RescheduleDialog(dds, swdl, this);
        cDialog.initConfig();
        cDialog.setVisible(true);
        return OK;
    }

    public void call(final Object callback) {
        // The callback must be a DownloadDataSet; another type throws ClassCastException, and null
        // fails at the first containsKey, both before any operation is queued.
        DownloadDataSet dds = (DownloadDataSet) callback;
        // The command reuses the same bits that decided which keys exist: a set with
        // ActivationTime and NrCommitTime gives 0x200 | 0x10000 = 0x10200.
        int cmd = 0;
        if (dds.containsKey("ActivationTime")) {
            cmd |= 0x200;
        }
        if (dds.containsKey("DownloadTime")) {
            cmd |= 0x100;
        }
        if (dds.containsKey("NrCommitTime")) {
            cmd |= 0x10000;
        }
        dds.put("Command", new Integer(cmd));
        appContext.addOp(new AppOperation() {

            @Override
            public Object execute() {
                try {
                    appContext.setStatusText("Rescheduling...");
                    SWDownloadMBean swDownload = SoftwareDownload.swDownload;
                    swDownload.invoke(dds);
                    appContext.setStatusText("");
                    return SUCCESS;
                } catch (Exception ex) {
                    String details = ex.getMessage();
                    String error = "Rescheduling operation failed!";
                    // A null exception message is left out, so the text is then just the fixed
                    // sentence.
                    if (details != null) {
                        error += "\n" + details;
                    }
                    appContext.showErrorDialog("Rescheduling error", error);
                    appContext.error(error, ex);
                    appContext.setStatusText("");
                    return ERROR;
                }
            }
        });
    }
}

/*
 * Switches the software download view to a newly selected network element. It first clears the
 * module table and destination panel and detaches the status listener from the previous element.
 * For the new element it attaches the listener, fetches its module ids and appends the extra
 * modules enabled by feature bits. It then fills the panels and shows the current status. On any
 * failure, or when no element is selected, the panels are reset again. The current element is
 * recorded in every case, so the next selection can detach from it.
 */
package no.dravivio.client.appl.swdownload.op;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.SwingUtilities;

import no.dravivio.bs.swdl.SWDownloadMBean;
import no.dravivio.bs.swdl.SoftwareEntry;
import no.dravivio.client.appl.swdownload.DestinationPanel;
import no.dravivio.client.appl.swdownload.NEModulePanel;
import no.dravivio.client.appl.swdownload.SoftwareDownload;
import no.dravivio.client.gui.AppOperation;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.mgt.MOID;

public class NeSelectOp extends AppOperation {

	private SoftwareDownload app;
	private MOID newNE;
	
	public NeSelectOp(SoftwareDownload app, MOID newNE) {		
		this.app = app;
		this.newNE = newNE;
	}
	
	public Object execute() {
		// Clear software tabs
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        // Progress is set to a negative value before the work starts; the final invokeLater sets
        // it to 100.
        app.setStatusProgress(-2);
        app.setStatusText("Getting download modules...");
      }
    });
		NEModulePanel tableUI = app.getNeModuleUI();
    DestinationPanel destinationPanel = app.getDestinationPanel();
    // Panels are emptied before any remote call, so a slow or failing lookup never leaves the
    // previous element's modules on screen.
    tableUI.setDownloadModuleId(null);
		tableUI.initDownloadUI(false);
    destinationPanel.setModules(null, MgtUtil.isCraft() ? -1 : 0);
    
    Object result = ERROR;
		MOID ne = app.getCurrentNE();
    SWDownloadMBean swDownload = app.getSWDownloadMBean();

		// Failure to detach the old listener is swallowed so it cannot block switching to the new
		// element.
		try {
			if (ne != null) {	              
				swDownload.removeStatusListener(app.getStatusListener());
			}
		} catch (Exception e) {}	    

    try {
      int features = 0;
      if (newNE != null) {
        Date neTime = swDownload.getNeTime(newNE);
        app.setNeTime(neTime);
        app.setSingleId(newNE.toString());
        
        // Add status listener
        swDownload.addStatusListener(newNE, app.getStatusListener());
        
        // A null list means the element does not support downloads; features then stays 0 and the
        // result stays ERROR.
        List moduleIds = swDownload.getDownloadModuleIds(newNE);
        if (moduleIds != null) {
        	features = swDownload.getDownloadFeatures(newNE);
          // Feature bit 0x20 adds the update policy module; bit 0x80 adds the progress module.
          // Both casts require the returned list to be an ArrayList.
          if ((features & 0x20) > 0) {
          	((ArrayList) moduleIds).add(SoftwareDownload.updatePolicyModule);
          	// Getting current update policy
          	app.getUpdatePolicyPanel().setNE(newNE);
          }          	
          if ((features & 0x80) > 0) {
            ((ArrayList) moduleIds).add(SoftwareDownload.progressModule);
          }
        	tableUI.setDownloadModuleId(null);
          tableUI.initDownloadUI(false);
          int type = 0;
          // The transfer service type is only queried in craft mode; otherwise 0 is passed.
          if (MgtUtil.isCraft()) type = swDownload.getFileTransferServiceType(newNE);
          destinationPanel.setModules(moduleIds, type);
          // A status lookup failure is only logged and does not turn the selection into an error.
          try {
          	SoftwareEntry entry = swDownload.getNeStatusInfo(newNE);
          	tableUI.refreshStatus(entry);
          } catch (Exception e) { log.error("Unable to get download status for NE.", e); }
          tableUI.setActionsAllowed(true);
          app.setStatusText("");
          result = SUCCESS;
        }
        else app.setStatusText("Software/Config download not supported for this equipment!");        
      } else {
      	// With no new element the result stays ERROR, so the reset block below clears the panels.
      	app.setNeTime(null);
        app.setStatusText("");
      }
      // The stored feature mask is read later by SelectOp to label the switch bank action.
      app.setFeatures(features);
    } catch (Exception e) {
      result = ERROR;
      String errorText = "Failed getting modules for download.";
      log.error(errorText, e);
      appContext.setStatusText(errorText);
    }

    // Repeats the initial reset, because the panels may have been partly filled before an
    // exception.
    if (result == ERROR) {
      tableUI.setDownloadModuleId(null);
      tableUI.initDownloadUI(false);
      destinationPanel.setModules(null, MgtUtil.isCraft() ? -1 : 0);
    }
    app.setCurrentNE(newNE);
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        app.setStatusProgress(100);
      }
    });            
    return result;
	}
}

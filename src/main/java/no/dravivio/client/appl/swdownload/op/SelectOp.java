/*
 * Handles selection of one download module. It points the module table at the module and refreshes
 * it with the element's status. It then enables or disables the download, upload, edit, switch
 * bank, copy and delete actions. Finally it relabels the download and switch bank actions from the
 * module type and the stored feature mask.
 */
package no.dravivio.client.appl.swdownload.op;

import javax.swing.SwingUtilities;

import no.dravivio.bs.swdl.DownloadModuleId;
import no.dravivio.bs.swdl.SWDownloadMBean;
import no.dravivio.bs.swdl.SoftwareEntry;
import no.dravivio.client.appl.swdownload.NEModulePanel;
import no.dravivio.client.appl.swdownload.SoftwareDownload;
import no.dravivio.client.appl.swdownload.cmd.DownloadAction;
import no.dravivio.client.appl.swdownload.cmd.EditAction;
import no.dravivio.client.appl.swdownload.cmd.SwitchBankAction;
import no.dravivio.client.appl.swdownload.cmd.UploadAction;
import no.dravivio.client.gui.AppOperation;
import no.dravivio.client.gui.ApplicationContext;
import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.template.cmd.CopyAction;
import no.dravivio.client.gui.template.cmd.DeleteAction;

public class SelectOp extends AppOperation {
	DownloadModuleId moduleId;
	SoftwareDownload app;
	/**
	 * Passed on to initDownloadUI.
	 */
	boolean refresh = false;

  /**
   * Indexed by the module type when labelling the download action. Type 5 is labelled separately,
   * so only types 0 to 4 reach this array, and any other value would be out of range.
   */
  private String[] names = new String[] {
    "network release", "software", "firmware", "license", "management", "configuration"  
  };

  public SelectOp(DownloadModuleId moduleId, SoftwareDownload app, boolean refresh) {
		this.moduleId = moduleId;
		this.app = app;
		this.refresh = refresh;
	}

	public Object execute() {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        app.setStatusProgress(-2);
      }
    });
		NEModulePanel tableUI = app.getNeModuleUI();
    // This uses the inherited appContext field; the local variable declared further down shadows
    // it only from that point on.
    appContext.add("DownloadModuleId", moduleId);
		tableUI.setDownloadModuleId(moduleId);
  	tableUI.initDownloadUI(refresh);		
		try {
			SWDownloadMBean swDownload = app.getSWDownloadMBean();
			// The status is fetched for the module's element. A failure is logged and selection
			// continues.
			SoftwareEntry entry = swDownload.getNeStatusInfo(moduleId.getNe());
			tableUI.refreshStatus(entry);
		} catch (Exception e) { log.error("Unable to get download status for NE.", e); }

    ApplicationContext appContext = app.getApplicationContext();
    appContext.setActionEnabled(SwitchBankAction.class, false);
    appContext.setActionEnabled(EditAction.class, false);
    boolean allowsDownload = true;
    appContext.setActionEnabled(DownloadAction.class, allowsDownload);
    // Upload is enabled only for type 5 modules, which are also the ones relabelled as Restore
    // below.
    boolean allowsUpload = moduleId.getType() == 5;
    appContext.setActionEnabled(UploadAction.class, allowsUpload);
    appContext.setActionEnabled(CopyAction.class, false);
    appContext.setActionEnabled(DeleteAction.class, false);
    AxxAction da = appContext.getAction(DownloadAction.class);
    if (moduleId.getType() == 5) {
      da.setName("Restore");
      da.setDescription("Restore configuration to the network element");
    } else {
      int type = moduleId.getType();
      da.setName("Download");
      da.setDescription("Download "+names[type]+" to the network element");       
    }

    AxxAction sb = appContext.getAction(SwitchBankAction.class);
    // Feature bit 0x40 comes from the mask that NeSelectOp stored with setFeatures. For example, a
    // mask of 0x60 has that bit set and yields "Revert".
    if ((app.getFeatures() & 0x40) > 0) {
      sb.setName("Revert");
      sb.setDescription("Revert to previous software on equipment");            
    } else {
      sb.setName("Switch Bank");
      sb.setDescription("Switch bank on the equipment");       
    }
    
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        app.setStatusProgress(100);
      }
    });
      
		return SUCCESS;
	}
}

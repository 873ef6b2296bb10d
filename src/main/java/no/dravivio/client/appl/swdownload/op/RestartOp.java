package no.dravivio.client.appl.swdownload.op;

import no.dravivio.bs.swdl.DownloadModuleId;
import no.dravivio.client.appl.swdownload.SoftwareDownload;
import no.dravivio.client.gui.AppOperation;

/**
 * Operation that restarts one download module and maps the boolean result to SUCCESS or ERROR.
 */
public class RestartOp extends AppOperation {
  private DownloadModuleId moduleId;
  
  public RestartOp(DownloadModuleId moduleId) {
    this.moduleId = moduleId;
  }
  
  public Object execute() {
    if (SoftwareDownload.swDownload.restart(moduleId)) return SUCCESS;
    return ERROR;
  }
}

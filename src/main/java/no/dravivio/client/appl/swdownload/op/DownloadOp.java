/*
 * Wraps a download request as an operation: the constructor captures the module, software entry,
 * reset time and bank-switch flag, and execute passes them unchanged to startDownload on the
 * shared SoftwareDownload.swDownload instance.
 */
package no.dravivio.client.appl.swdownload.op;

import java.util.Date;

import no.dravivio.bs.swdl.DownloadModuleId;
import no.dravivio.bs.swdl.SoftwareEntry;
import no.dravivio.client.appl.swdownload.SoftwareDownload;
import no.dravivio.client.gui.AppOperation;

public class DownloadOp extends AppOperation {
  private DownloadModuleId moduleId;
  private SoftwareEntry entry;
  private Date resetTime;
  private boolean switchBank;

  public DownloadOp(DownloadModuleId moduleId, SoftwareEntry entry, Date resetTime, boolean switchBank) {
    this.moduleId = moduleId;
    this.entry = entry;
    this.resetTime = resetTime;
    this.switchBank = switchBank;
  }

  /**
   * Reports SUCCESS as soon as startDownload returns, so the result says nothing about the
   * transfer itself.
   */
  public Object execute() {
    SoftwareDownload.swDownload.startDownload(moduleId, entry, resetTime, switchBank);
    return SUCCESS;
  }

}

/*
 * Wraps an upload request as an operation: it puts the target filename into a new DownloadDataSet
 * under "Filename" and passes it, with the module and entry, to startUpload on the shared
 * SoftwareDownload.swDownload instance.
 */
package no.dravivio.client.appl.swdownload.op;

import no.dravivio.bs.swdl.DownloadDataSet;
import no.dravivio.bs.swdl.DownloadModuleId;
import no.dravivio.bs.swdl.SoftwareEntry;
import no.dravivio.client.appl.swdownload.SoftwareDownload;
import no.dravivio.client.gui.AppOperation;

public class UploadOp extends AppOperation {

  private DownloadModuleId moduleId;
  private SoftwareEntry entry;
  private String filename;

  public UploadOp(DownloadModuleId moduleId, SoftwareEntry entry, String filename) {
    this.moduleId = moduleId;
    this.entry = entry;
    this.filename = filename;
  }

  public Object execute() {
    DownloadDataSet ds = new DownloadDataSet();
    ds.put("Filename", filename);
    SoftwareDownload.swDownload.startUpload(moduleId, entry, ds);
    // SUCCESS only means startUpload returned; it does not report on the transfer.
    return SUCCESS;
  }

}

/*
 * Status view that is told to refresh for a module and its destination.
 */
package no.dravivio.client.appl.swdownload;

import no.dravivio.client.gui.IStatus;

public interface IDownloadStatus extends IStatus {
    
    void refreshStatus(SoftwareModule module, ISoftwareDestination dest);
}

/*
 * A software target that can be a folder with sub-destinations and a parent, is tied to a network
 * element by MOID, starts downloads and uploads of modules, reports progress, status, licence type
 * and serial number, and keeps its settings in an Env.
 */
package no.dravivio.client.appl.swdownload;

import java.util.ArrayList;
import java.util.Date;

import no.dravivio.common.Env;
import no.dravivio.mgt.MOID;

public interface ISoftwareDestination extends ISoftwareContainer {
    
    /**
     * Licence kinds, with -1 meaning none, followed by status codes 0 to 3 running from idle
     * through working and error to success.
     */
    int LICENSE_NONE = -1;
    int LICENSE_FILE = 0;
    int LICENSE_KEY = 1;
    
	int STATUS_IDLE = 0;
	int STATUS_WORKING = 1;
	int STATUS_ERROR = 2;
	int STATUS_SUCCESS = 3;	
    
    public String getName();
    
    public String getType();
    
    boolean isFolder();
    
    public void startDownload(SoftwareModule module, Date rebootTime, boolean confirm, IDownloadStatus downloadStatus);

    public ArrayList getSubDestinations();

    public void setNE(MOID neKey);

    public MOID getNE();
    
    public ISoftwareSource getSoftwareSource();
    
    public int updateProgress(SoftwareModule module);
    
    public void startUpload(SoftwareModule module, IDownloadStatus downloadStatus);
    
    public void setConfig(Env config);

    public Env getConfig(Env config);
    
    public int getStatus();
    
    public int getLicenceType();
    
    public String getSerialNumber();
    
    public void setParent(ISoftwareDestination parentDest);
    
    public ISoftwareDestination getParent();
}

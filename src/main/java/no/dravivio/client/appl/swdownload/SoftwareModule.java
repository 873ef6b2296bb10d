/*
 * Holds what is known about one installable software module: its type code, name, version,
 * location, date, editable flag and a combined status string. The status string is rebuilt from
 * the numeric status and the progress whenever either changes, so setStatus and setProgress must
 * be used rather than writing status directly. Type codes 0 to 7 stand for banks, and the other
 * codes are matched by the isX helpers.
 */
package no.dravivio.client.appl.swdownload;

import java.util.Date;

import no.dravivio.common.FieldMap;

/**
 * Installable Software Module
 */
public class SoftwareModule extends FieldMap {
	public static final int TYPE_UNKNOWN = -1;
    /**
     * Bank types are 0 to 7, the bank number added to this base; TYPE_NEBANK8 lies outside that
     * range and isBank does not count it.
     */
    public static final int TYPE_NEBANK = 0; // Bank + 0..7
	public static final int TYPE_NEBANK8 = 8;
	public static final int TYPE_LICENSE = 9;
	public static final int TYPE_NECONFIG = 10;
	public static final int TYPE_FILE = 11;
	public static final int TYPE_ZIP = 12;
	public static final int TYPE_TFTP = 13;
	
	public static int PROGRESS_ERROR = -3;
	public static int PROGRESS_INDETERMINATE = -2;
	public static int PROGRESS_IDLE = -1;
	public static int PROGRESS_FINISHED = 100;
	
	public static final int STATUS_NONE = -1;
	public static final int STATUS_INACTIVE = 0;
	public static final int STATUS_ACTIVE = 1;
	public static final int STATUS_ERROR = 2;
	public static final int STATUS_DOWNLOAD = 3;
	public static final int STATUS_RESETTING = 4;
	public static final int STATUS_SWITCHING = 5;
	public static final int STATUS_FINISHED = 6;
	public static final int STATUS_UPLOAD = 7;

	// Software attributes used when installing the software module.
    public int type = TYPE_UNKNOWN;
    public String name = "";
    public String version = "";
    public String status = "";
    public String location = "";
    public Date date = null;

    /**
     * Progress -1 means none is shown, so status holds only the numeric status.
     */
    private int progress = -1;
    private int statusInt = -1;
    
    private boolean editable = false;
    
    public SoftwareModule() {
    	// Starts with status "-1" and no progress.
    	super(true);
        setStatus(STATUS_NONE);
    }

    public String getLocation() {
        return location;
    }

    public String getName() {
        return name;
    }

    /**
     * Gives "status|progress" while progress is 0 or higher, for example "3|40", as setProgress
     * builds it.
     */
    public String getStatus() {
    	return ""+status;
    }
    
    public int getStatusInt() {
    	return statusInt;
    }

    public int getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(int status) {
    	this.statusInt = status;
        // Re-runs setProgress with the stored progress so the status string picks up the new code.
        setProgress(progress);
    }

    /**
     * Example: status 3 with progress 40 gives "3|40"; any negative progress, such as
     * PROGRESS_ERROR, gives just "3".
     */
    public void setProgress(int progress) {
		this.progress = progress;
    	if (progress > -1) {
    		this.status = ""+statusInt + "|"+progress;
    	} else {
    		this.status = ""+statusInt;
    	}
	}
    
    public void setType(int type) {
        this.type = type;
    }

    public void setType(String typeStr) {
    	// Case-insensitive; strings other than tftp, file and zip leave the type unchanged, and a
    	// null string throws NullPointerException.
    	typeStr = typeStr.toLowerCase();
    	
        if ("tftp".equals(typeStr)) {
            this.type = TYPE_TFTP;
        } else if ("file".equals(typeStr)) {
            this.type = TYPE_FILE;
        } else if ("zip".equals(typeStr)) {
            this.type = TYPE_ZIP;
        }
    }

    public void setVersion(String version) {
        this.version = version;
    }

	public boolean isBank() {
		return getType() >= 0 && getType() < 8;
	}
	public boolean isZip() {
		return getType() == TYPE_ZIP;
	}
	public boolean isTFTP() {
		return getType() == TYPE_TFTP;
	}
	public boolean isConfig() {
		return getType() == TYPE_NECONFIG;
	}
	public boolean isFile() {
		return getType() == TYPE_FILE;
	}
	public Date getDate() {
		return date;
	}
	public void setDate(Date date) {
		this.date = date;
	}
	public boolean isEditable() {
		return editable;
	}
	public void setEditable(boolean b) {
		editable = b;
	}
	
	public boolean isLicense() {
		return getType() == TYPE_LICENSE;
    }
}

package no.dravivio.bs.swdl;

import java.util.Date;

import no.dravivio.common.FieldMap;

/**
 * A software entry of a download module: a bank or the configuration on the equipment, a file in
 * the repository, or the status of the network element. Its public fields are the table columns
 * Name, Version, Date, Location, Type and Status; Status is the status code, or "code|progress"
 * while a progress is known.
 */
public class SoftwareEntry extends FieldMap {

	private static final long serialVersionUID = 1L;

	/** Entry types: 0..7 banks, 9 licence, 10 configuration, 11 file, 12 zip, 13 tftp. */
	public static final int TYPE_FILE = 11;

	public String name = "";
	public String version = "";
	public Date date;
	public String location = "";
	public int type;
	public String status = "";

	/**
	 * -1 only until the constructor calls setStatus, which sets it to 0.
	 */
	private int statusInt = -1;
	private int progress = -1;
	private String additionalStatusInfo = "";
	private int features;
	private DownloadModuleId moduleId;
	private int index;
	private boolean rewriteMAC;
	private boolean forceDownload;

	public SoftwareEntry(DownloadModuleId moduleId, int index, String name, String version, Date date,
			String location, int type) {
		super(true);
		this.moduleId = moduleId;
		this.index = index;
		this.name = name;
		this.version = version;
		this.date = date;
		this.location = location;
		this.type = type;
		// A new entry has status code 0 and no progress, so Status reads "0".
		setStatus(0, -1, "");
	}

	/** Sets the status code, the progress (-1: none) and the text telling more. */
	public void setStatus(int statusInt, int progress, String info) {
		this.statusInt = statusInt;
		this.progress = progress;
		this.additionalStatusInfo = info;
		// Example: code 3 with progress 40 gives "3|40"; code 3 with progress -1 gives "3".
		status = progress > -1 ? statusInt + "|" + progress : "" + statusInt;
	}

	public void setFeatures(int features) {
		this.features = features;
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	public int getStatusInt() {
		return statusInt;
	}

	public int getProgress() {
		return progress;
	}

	public String getAdditionalStatusInfo() {
		return additionalStatusInfo;
	}

	/** The download features (bit mask) of the element at the time of this entry. */
	public int getFeatures() {
		return features;
	}

	public DownloadModuleId getModuleId() {
		return moduleId;
	}

	public int getIndex() {
		return index;
	}

	public boolean isBank() {
		// Types 0 to 7 are the banks.
		return type >= 0 && type < 8;
	}

	public boolean isFile() {
		return type == TYPE_FILE;
	}

	/** Takes over the columns and the status of another entry of the same index. */
	public void update(SoftwareEntry e) {
		// moduleId and index are kept, so the entry stays the same row; rewriteMAC and
		// forceDownload are not taken over either.
		name = e.name;
		version = e.version;
		date = e.date;
		location = e.location;
		type = e.type;
		features = e.features;
		// Goes through setStatus so the Status column is rebuilt from the code and the progress.
		setStatus(e.statusInt, e.progress, e.additionalStatusInfo);
	}

	/** Restoring this configuration overwrites the MAC addresses of the element. */
	public void setRewriteMAC(boolean b) {
		rewriteMAC = b;
	}

	public boolean isRewriteMAC() {
		return rewriteMAC;
	}

	/** Download this software even when the element runs it already. */
	public void setForceDownload(boolean b) {
		forceDownload = b;
	}

	public boolean isForceDownload() {
		return forceDownload;
	}
}

package no.dravivio.bs.swdl;

import java.util.Date;
import java.util.List;

import no.dravivio.common.IStatusFeedback;
import no.dravivio.mgt.MOID;

/**
 * The software download service of the management server (class no.dravivio.bs.swdl.SWDownload):
 * the download modules of the network elements, their entries and the repository; it downloads,
 * uploads, switches and restarts, runs the element commands, and reports the progress to the
 * status listeners as setStatus("REFRESH", SoftwareEntry).
 */
public interface SWDownloadMBean {

	/**
	 * Listeners are kept per element; removeStatusListener drops one from all elements at once.
	 */
	void addStatusListener(MOID ne, IStatusFeedback listener);

	/** Removes the listener from every element. */
	void removeStatusListener(IStatusFeedback listener);

	/**
	 * The current time on the element itself.
	 */
	Date getNeTime(MOID ne);

	/** The modules of the element (an ArrayList of DownloadModuleId), or null without download. */
	List getDownloadModuleIds(MOID ne);

	/** The download features of the element as a bit mask. */
	int getDownloadFeatures(MOID ne);

	/** 0 TFTP and SSH, 1 TFTP, 2 SSH, other none. */
	int getFileTransferServiceType(MOID ne);

	/** The object of the file transfer service that serves the element. */
	MOID getFileTransferService(MOID ne);

	/** The status of the element as a file entry. */
	SoftwareEntry getNeStatusInfo(MOID ne);

	/** @param source 0: the entries on the equipment, 1: the repository */
	List getSoftwareEntries(DownloadModuleId module, int source);

	/** Prepares a download: the data set with the options the element offers, or null. */
	DownloadDataSet initDownload(DownloadModuleId module, SoftwareEntry entry);

	/**
	 * Starts the download that a data set from initDownload describes, with the options the caller
	 * has set in it.
	 */
	boolean startDownload(DownloadDataSet dataSet);

	/** Activates a bank: switches to it, or restarts at restart time (null: not at all). */
	boolean startDownload(DownloadModuleId module, SoftwareEntry bank, Date restart, boolean switchBank);

	/**
	 * Stops the download of that entry on the module.
	 */
	void cancelDownload(DownloadModuleId module, SoftwareEntry entry);

	/** Backs up an entry to the repository under the data set's Filename (null: a default name). */
	boolean startUpload(DownloadModuleId module, SoftwareEntry entry, DownloadDataSet dataSet);

	/**
	 * See DownloadModuleId.canRestart for whether the module can be restarted.
	 */
	boolean restart(DownloadModuleId module);

	/** Runs the Command of the data set on its DownloadModuleId. */
	Object invoke(DownloadDataSet dataSet);
}

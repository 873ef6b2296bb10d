package no.dravivio.bs.swdl;

import java.util.HashMap;

/**
 * The parameters of a download or of an element command, by name: DownloadModuleId, SoftwareEntry,
 * Command, Restart, DownloadTime, ActivationTime, NrCommitTime, AutoSwitchBank, Filename, ...
 */
public class DownloadDataSet extends HashMap {

	/**
	 * Keys are the parameter names above; each value keeps whatever type its parameter needs.
	 */
	private static final long serialVersionUID = 1L;
}

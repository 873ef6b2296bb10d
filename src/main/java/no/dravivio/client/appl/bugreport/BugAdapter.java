package no.dravivio.client.appl.bugreport;

import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.JComponent;

import no.dravivio.common.IPlugin;

/**
 * A module of the bug-report tool, registered as a plug-in: in the modes it supports it
 * gathers data (gatherData), shows it (getUI) and saves it to its file in the report
 * (getFilename, save); load reads such a file back. Modules are taken in getOrder order.
 */
public abstract class BugAdapter implements IPlugin {

	/** Mode of a report made in a client, with its current network element. */
	public static final int MODULE_CLIENT = 1;

	/**
	 * Bits of the modes; 0 until setMode is called, so isMode is then false for every mode.
	 */
	private int mode;

	/**
	 * Sets the modes (bits such as MODULE_CLIENT) the report is made in.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Whether the report is made in that mode.
	 */
	public boolean isMode(int m) {
		// True when any bit of m is set in the mode.
		return (mode & m) != 0;
	}

	/**
	 * No set-up by default.
	 */
	public void initPlugin() {
	}

	public abstract JComponent getUI();

	public abstract void load(InputStream s) throws Exception;

	public abstract void save(OutputStream s) throws Exception;

	/**
	 * Lower values come first; BugReportExample sorts the modules by it.
	 */
	public abstract int getOrder();

	public abstract String getFilename();

	/**
	 * @return true when the data was gathered
	 */
	public abstract boolean gatherData();

	/**
	 * Modules that answer false are skipped before any data is gathered.
	 */
	public abstract boolean isSupported();
}

package no.dravivio.bs.swdl;

import java.io.Serializable;

import no.dravivio.mgt.MOID;

/**
 * Names a download module of a network element: its name, its type (0 network release,
 * 1 software, 2 firmware, 3 licence, 4 management, 5 configuration), its index on the element and
 * whether it can be restarted.
 */
public class DownloadModuleId implements Serializable {

	private static final long serialVersionUID = 1L;

	private MOID ne;
	private String name;
	private int type;
	private boolean canRestart;
	private int index;

	/** A module that is not on an element (index -1). */
	public DownloadModuleId(MOID ne, String name, int type, boolean canRestart) {
		// Index -1 marks a module that is not on an element.
		this(ne, name, type, canRestart, -1);
	}

	/**
	 * The type codes are those in the class comment; index is the module's place on the element.
	 */
	public DownloadModuleId(MOID ne, String name, int type, boolean canRestart, int index) {
		this.ne = ne;
		this.name = name;
		this.type = type;
		this.canRestart = canRestart;
		this.index = index;
	}

	public MOID getNe() {
		return ne;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public int getIndex() {
		return index;
	}

	public boolean canRestart() {
		return canRestart;
	}

	/**
	 * Only the name shows, so modules of different types or elements can print alike.
	 */
	public String toString() {
		return name;
	}
}

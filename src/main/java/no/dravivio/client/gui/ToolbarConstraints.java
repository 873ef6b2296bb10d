package no.dravivio.client.gui;

import no.dravivio.common.Env;

/**
 * Where a toolbar sits in a ToolbarContainer: its row, its position in the row (toolbars of a row
 * are ordered by it) and whether it takes the rest of the row's width.
 */
public class ToolbarConstraints {

	int row;

	int position;

	boolean fill;

	public ToolbarConstraints(int row, int position) {
		this(row, position, false);
	}

	public ToolbarConstraints(int row, int position, boolean fill) {
		this.row = row;
		this.position = position;
		this.fill = fill;
	}

	/**
	 * Reads the constraints that getEnv wrote.
	 */
	public ToolbarConstraints(Env env) {
		// Missing keys give row 0, position 0 and no fill.
		this(env.getInt("row", 0), env.getInt("position", 0), env.getBoolean("fill", false));
	}

	public Env getEnv() {
		Env env = new Env();
		// These keys must match the ones the Env constructor reads.
		env.set("row", new Integer(row));
		env.set("position", new Integer(position));
		env.set("fill", Boolean.valueOf(fill));
		return env;
	}
}

package no.dravivio.client.gui.table;

import no.dravivio.mgt.MOID;

/**
 * A table cell with a managed object and a check mark, shown by CheckedMOIDTableCellRenderer.
 */
public class CheckedMOIDTableCell {

	/**
	 * All fields are final, so changing the check mark means making a new cell.
	 */
	private final MOID moid;
	private final boolean checked;
	private final boolean enabled;

	/**
	 * @param enabled false shows the check mark greyed
	 */
	public CheckedMOIDTableCell(MOID moid, boolean checked, boolean enabled) {
		this.moid = moid;
		this.checked = checked;
		this.enabled = enabled;
	}

	public MOID getMOID() {
		return moid;
	}

	public boolean isChecked() {
		return checked;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public String toString() {
		// A cell without an object shows empty text.
		return moid == null ? "" : AxxTable.text(moid);
	}
}

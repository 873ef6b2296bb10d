package no.dravivio.client.gui.table;

import java.util.Map;

/**
 * Told by an AxxMOIDTableModel of each row it saves; it may do the server work itself.
 */
public interface AxxTableRowListener {

	/**
	 * A new row is to be created from template.
	 * @return the created row, or null to let the model create it
	 */
	Map createRow(Map template) throws Exception;

	/** The changed attributes of a row are to be set (the model sets them afterwards). */
	void setAttributes(Map row, Map attributes) throws Exception;

	/**
	 * A row is to be deleted.
	 * @return false to keep the row
	 */
	boolean rowDeleted(Map row);

	/** A saved row was replaced by the row read back from the server. */
	void rowReplaced(Map oldRow, Map newRow);
}

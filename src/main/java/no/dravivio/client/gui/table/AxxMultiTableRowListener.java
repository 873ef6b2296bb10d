package no.dravivio.client.gui.table;

import java.util.ArrayList;
import java.util.Map;

import no.dravivio.common.AxxIterator;

/**
 * Does the server work of an AxxMultiPersistenceTableModel's save, a batch of rows at a time.
 * Each call gives an iterator of the results: the created or changed rows (MoAttributeList or
 * Map), or the deleted rows' ids.
 */
public interface AxxMultiTableRowListener {

	/**
	 * The results come back in the order of rows.
	 */
	AxxIterator createRows(ArrayList rows) throws Exception;

	/**
	 * The iterator gives the ids of the deleted rows.
	 */
	AxxIterator deleteRows(ArrayList rows) throws Exception;

	/** @param attributes the changed values of each row, in step with rows */
	AxxIterator setRows(ArrayList rows, ArrayList attributes) throws Exception;

	/** A saved row was replaced by the row read back. */
	void rowReplaced(Map oldRow, Map newRow);
}

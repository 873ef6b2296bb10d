package no.dravivio.client.gui.table.model;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import no.dravivio.client.gui.DesktopWindow;
import no.dravivio.client.gui.table.AxxMultiTableRowListener;
import no.dravivio.client.util.GUIMOID;
import no.dravivio.common.AxxIterator;
import no.dravivio.common.Logger;
import no.dravivio.mgt.AttributeList;
import no.dravivio.mgt.MOID;
import no.dravivio.mgt.MoAttributeList;

/**
 * A persistence table model that saves in batches of getBatchSize() rows through its
 * AxxMultiTableRowListener: deleteRows, then createRows, then setRows with the changed values.
 * A created or changed row that comes back as a Map, or as attributes (AttributeList,
 * MoAttributeList: put into a copy of the row sent), replaces the row sent.
 */
public class AxxMultiPersistenceTableModel extends AxxPersistenceTableModel {

	private static final long serialVersionUID = 1L;

	private AxxMultiTableRowListener multiListener;

	/** The listener that does the saving (one; a later one replaces it). */
	public void addRowListener(AxxMultiTableRowListener l) {
		multiListener = l;
	}

	/** The number of rows a batch holds. */
	public int getBatchSize() {
		return 50;
	}

	public boolean save(DesktopWindow window) {
		if (multiListener == null) {
			// Without a multi listener, the super class saves row by row.
			return super.save(window);
		}
		if (window != null && window.getApplicationContext() != null) {
			appContext = window.getApplicationContext();
		}
		try {
			// Keys are copied so rows can be removed while walking; deletes run first, then
			// creates, then edits.
			ArrayList deleted = new ArrayList(getDeletedRows().keySet());
			// With 120 rows and a batch size of 50, the batches are 50, 50 and 20.
			for (int i = 0; i < deleted.size(); i += batch()) {
				ArrayList part = part(deleted, i);
				drain(multiListener.deleteRows(part), null);
				for (int r = 0; r < part.size(); r++) {
					// Rows are removed only after their batch went through; on an exception,
					// earlier batches stay saved and the rest stay pending.
					removeRow((Map) part.get(r));
				}
			}
			ArrayList added = new ArrayList(getAddedRows().keySet());
			for (int i = 0; i < added.size(); i += batch()) {
				ArrayList part = part(added, i);
				drain(multiListener.createRows(part), part);
				// Created rows leave the added set batch by batch, so after a failure only the
				// unsaved ones remain.
				getAddedRows().keySet().removeAll(part);
			}
			// An identity copy, so rows with equal contents stay separate while keys are removed
			// from the original.
			Map edited = new IdentityHashMap(getEditedRows());
			ArrayList rows = new ArrayList(edited.keySet());
			for (int i = 0; i < rows.size(); i += batch()) {
				ArrayList part = part(rows, i);
				ArrayList atts = new ArrayList();
				for (int r = 0; r < part.size(); r++) {
					// Each row's changed attributes go at the same index as the row.
					atts.add(edited.get(part.get(r)));
				}
				drain(multiListener.setRows(part, atts), part);
				getEditedRows().keySet().removeAll(part);
			}
		} catch (Exception e) {
			Logger.getLogger().error("Unable to save the table", e);
			if (window != null) {
				window.showErrorDialog("Unable to save the table: " + (e.getMessage() != null ? e.getMessage() : e.toString()));
			}
			// Listeners are told even on failure, since some rows may already have been replaced
			// or removed.
			fireTableDataChanged();
			return false;
		}
		fireTableDataChanged();
		return true;
	}

	private int batch() {
		// At least 1, so a size of zero or less cannot loop forever.
		return Math.max(1, getBatchSize());
	}

	private ArrayList part(ArrayList list, int from) {
		return new ArrayList(list.subList(from, Math.min(list.size(), from + batch())));
	}

	/** Reads all results; Map results replace the sent rows in order. */
	private void drain(AxxIterator results, ArrayList sent) {
		int n = 0;
		while (results != null && results.hasNext()) {
			// Results are read in chunks of the batch size; n counts across the chunks.
			Object[] data = results.next_n(batch());
			for (int i = 0; i < data.length; i++, n++) {
				// Results are matched to the sent rows by position, and those past the last sent
				// row are ignored; deletes pass null, so their results are read and dropped.
				if (sent != null && n < sent.size() && data[i] instanceof Map) {
					replaceRow((Map) sent.get(n), (Map) data[i]);
				}
				if (sent != null && n < sent.size() && (data[i] instanceof AttributeList || data[i] instanceof MoAttributeList)) {
					// a row read back as attributes: the sent row with them, keyed by its "Id"
					AttributeList l = data[i] instanceof AttributeList ? (AttributeList) data[i] : ((MoAttributeList) data[i]).getAttributeList();
					// A copy, so the sent row keeps its values until replaceRow swaps it out.
					Map row = new LinkedHashMap((Map) sent.get(n));
					for (int a = 0; a < l.size(); a++) {
						Object v = l.getAttribute(a).getValue();
						// A MOID value is stored as its GUIMOID for display.
						row.put(l.getAttribute(a).getName(), v instanceof MOID ? GUIMOID.getInstance((MOID) v) : v);
					}
					replaceRow((Map) sent.get(n), row);
					if (row.get("Id") instanceof MOID) {
						// The user data is kept with the new row object, since it is looked up by
						// identity.
						setUserData(row, row.get("Id"));
					}
				}
			}
		}
	}
}

package no.dravivio.client.gui.table.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import no.dravivio.client.gui.ApplicationContext;
import no.dravivio.client.gui.DesktopWindow;
import no.dravivio.client.gui.table.AxxTableRowListener;
import no.dravivio.client.gui.table.AxxUserDataTableModel;
import no.dravivio.common.Logger;

/**
 * A table model whose marked rows are saved somewhere: save() deletes the rows marked deleted,
 * creates the added rows and sets the changed values of the edited ones, a row at a time through
 * the hooks deleteRow, createRow and setRowAttributes (subclasses do the work; here they only
 * accept), telling the AxxTableRowListeners of each row. Rows whose save fails stay marked.
 */
public class AxxPersistenceTableModel extends AxxUserDataTableModel {

	private static final long serialVersionUID = 1L;

	/** The context of the window that saves, set by save. */
	protected ApplicationContext appContext;

	private ArrayList listeners = new ArrayList();

	public void addRowListener(AxxTableRowListener l) {
		listeners.add(l);
	}

	/**
	 * Saves the marked rows; failures are shown in the window.
	 * @param window the window saving, or null
	 * @return true when every row was saved
	 */
	public boolean save(DesktopWindow window) {
		if (window != null && window.getApplicationContext() != null) {
			appContext = window.getApplicationContext();
		}
		StringBuffer errors = new StringBuffer();
		// The marks are copied because each saved row is removed from them inside the loops.
		// IdentityHashMap keeps two rows with equal contents as separate entries.
		Map deleted = new java.util.IdentityHashMap(getDeletedRows());
		Map added = new java.util.IdentityHashMap(getAddedRows());
		Map edited = new java.util.IdentityHashMap(getEditedRows());
		for (Iterator i = deleted.keySet().iterator(); i.hasNext();) {
			Map row = (Map) i.next();
			try {
				// The row is deleted where it is kept only when every listener agrees. It leaves
				// the model and its mark either way.
				if (fireRowDeleted(row)) {
					deleteRow(row);
				}
				getDeletedRows().remove(row);
				removeRow(row);
			} catch (Exception e) {
				fail(errors, "Unable to delete a row", e);
			}
		}
		for (Iterator i = added.keySet().iterator(); i.hasNext();) {
			Map row = (Map) i.next();
			try {
				Map created = null;
				// The first listener that returns a row creates it, and the others are not asked.
				// createRow runs only when every listener returned null.
				for (int l = 0; l < listeners.size() && created == null; l++) {
					created = ((AxxTableRowListener) listeners.get(l)).createRow(row);
				}
				if (created == null) {
					created = createRow(row);
				}
				// The mark is dropped only after creation succeeded, so a row whose creation
				// throws stays added and is tried again on the next save.
				getAddedRows().remove(row);
				replaceRow(row, created);
			} catch (Exception e) {
				fail(errors, "Unable to create a row", e);
			}
		}
		for (Iterator i = edited.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			Map row = (Map) e.getKey();
			// When the edited entry holds no Map of changes, the whole row is passed as its
			// changes.
			Map changes = e.getValue() instanceof Map ? (Map) e.getValue() : row;
			try {
				for (int l = 0; l < listeners.size(); l++) {
					((AxxTableRowListener) listeners.get(l)).setAttributes(row, changes);
				}
				setRowAttributes(row, changes);
				// Removed only after setRowAttributes returns, so a failed row stays edited.
				getEditedRows().remove(row);
			} catch (Exception ex) {
				fail(errors, "Unable to change a row", ex);
			}
		}
		// Fired once after all three passes, even when some rows failed.
		fireTableDataChanged();
		if (errors.length() > 0) {
			if (window != null) {
				window.showErrorDialog(errors.toString());
			}
			return false;
		}
		return true;
	}

	private void fail(StringBuffer errors, String msg, Exception e) {
		Logger.getLogger().error(msg, e);
		// A null message falls back to toString, and each failure takes one line.
		errors.append(msg).append(": ").append(e.getMessage() != null ? e.getMessage() : e.toString()).append('\n');
	}

	private boolean fireRowDeleted(Map row) {
		boolean delete = true;
		for (int l = 0; l < listeners.size(); l++) {
			// &= rather than && so every listener hears of the deletion even after one has
			// refused.
			delete &= ((AxxTableRowListener) listeners.get(l)).rowDeleted(row);
		}
		return delete;
	}

	/** Puts a saved row in the place of the old one and tells of it; the same row does nothing. */
	protected void replaceRow(Map oldRow, Map newRow) {
		if (newRow == null || newRow == oldRow) {
			return;
		}
		int i = indexOf(oldRow);
		if (i != -1) {
			rows.set(i, newRow);
			// The user data moves to the new row. When the old row is not found, rows is left
			// alone but the listeners are still told.
			setUserData(newRow, getUserData(oldRow));
		}
		rowReplaced(oldRow, newRow);
		for (int l = 0; l < listeners.size(); l++) {
			((AxxTableRowListener) listeners.get(l)).rowReplaced(oldRow, newRow);
		}
	}

	/** A saved row was replaced by newRow; here nothing is done. */
	protected void rowReplaced(Map oldRow, Map newRow) {
	}

	/** Creates a row where it is kept; returns the row as saved (here: the row itself). */
	protected Map createRow(Map row) throws Exception {
		return row;
	}

	/** Deletes a row where it is kept; here nothing is done. */
	protected void deleteRow(Map row) throws Exception {
	}

	/** Sets the changed values of a row where it is kept; here nothing is done. */
	protected void setRowAttributes(Map row, Map changes) throws Exception {
	}
}

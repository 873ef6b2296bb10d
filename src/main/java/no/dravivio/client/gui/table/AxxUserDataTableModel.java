package no.dravivio.client.gui.table;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * An AxxTableModel that keeps a piece of user data (such as the row's MOID) with each row.
 */
public class AxxUserDataTableModel extends AxxTableModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Keyed by identity: rows with equal contents keep separate data, and a row changed in place
	 * still finds its data.
	 */
	private Map userData = new IdentityHashMap();

	/** Adds a row with its user data. */
	public void add(Map row, Object data) {
		userData.put(row, data);
		add(row);
	}

	public Object getUserData(Map row) {
		return userData.get(row);
	}

	/** The user data of the row at an index. */
	public Object getUserData(int row) {
		return getUserData(getRow(row));
	}

	protected void setUserData(Map row, Object data) {
		userData.put(row, data);
	}

	/** The row with that user data, or null. */
	protected Map findRow(Object data) {
		// The first row in model order wins; null data never matches.
		for (int i = 0; i < getRowCount(); i++) {
			Object d = userData.get(getRow(i));
			if (d != null && d.equals(data)) {
				return getRow(i);
			}
		}
		return null;
	}

	public void removeRow(int index) {
		// Read the row before super removes it, or getRow(index) would give another row.
		userData.remove(getRow(index));
		super.removeRow(index);
	}

	public void removeAll() {
		userData.clear();
		super.removeAll();
	}

	public Object clone() {
		AxxUserDataTableModel m = (AxxUserDataTableModel) super.clone();
		// Paired by index: the clone's row i gets the data of this model's row i.
		m.userData = new IdentityHashMap();
		for (int i = 0; i < getRowCount(); i++) {
			m.userData.put(m.getRow(i), userData.get(getRow(i)));
		}
		return m;
	}
}

package no.dravivio.client.gui.table;

/**
 * A table cell holding several values (e.g. the two ends of a pair), shown one under the other
 * by CellWrapperRenderer.
 */
public class CellWrapper {

	private final Object[] data;

	public CellWrapper(Object[] data) {
		// The array is kept as given, so later changes by the caller show in the cell.
		this.data = data;
	}

	/** The values; the array itself, not a copy. */
	public Object[] getData() {
		return data;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < data.length; i++) {
			// Joined with ", " and null shown as empty: {"a", null} gives "a, ".
			sb.append(i > 0 ? ", " : "").append(data[i] == null ? "" : AxxTable.text(data[i]));
		}
		return sb.toString();
	}
}

package no.dravivio.common.val;

import java.io.Serializable;

/**
 * An enumerated value whose values are strings, each with a label.
 */
public class AxxStringEnum implements Serializable, Cloneable {

	private String[] values;

	private String[] labels;

	/**
	 * Index into both values and labels, which must be in the same order. -1 means nothing is
	 * selected.
	 */
	private int index;

	/**
	 * @param value the selected value, one of values
	 */
	public AxxStringEnum(String[] values, String[] labels, String value) {
		this.values = values;
		this.labels = labels;
		// A value that is not in values gives -1; value() and getLabel() then return null.
		index = java.util.Arrays.asList(values).indexOf(value);
	}

	/**
	 * The selected value, or null.
	 */
	public String value() {
		return index < 0 ? null : values[index];
	}

	/**
	 * The label of the selected value, or null.
	 */
	public String getLabel() {
		return index < 0 ? null : labels[index];
	}

	public String[] getLabels() {
		return labels.clone();
	}

	/**
	 * Selects the value with this label; an unknown label is refused.
	 */
	public void selectLabel(String label) {
		// When labels repeat, the first match wins.
		int i = java.util.Arrays.asList(labels).indexOf(label);
		if (i < 0) {
			throw new IllegalArgumentException("No label '" + label + "'");
		}
		index = i;
	}

	public Object clone() {
		try {
			// Shallow: the copy shares the values and labels arrays, and only its selection is its
			// own.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	public boolean equals(Object o) {
		// Compared by selected value only; labels are ignored. Two enums with nothing selected are
		// equal.
		return o instanceof AxxStringEnum && String.valueOf(value()).equals(String.valueOf(((AxxStringEnum) o).value()));
	}

	public int hashCode() {
		return String.valueOf(value()).hashCode();
	}

	public String toString() {
		// Null when nothing is selected.
		return getLabel();
	}
}

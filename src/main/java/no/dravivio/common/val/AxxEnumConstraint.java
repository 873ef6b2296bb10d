package no.dravivio.common.val;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The values an AxxEnum may take, each an int with a label. A value's id is its label; lookups
 * by id or label ignore case.
 */
public class AxxEnumConstraint implements Serializable {

	private String id;

	/**
	 * values and labels are parallel lists: index i of one belongs to index i of the other, and
	 * every change must touch both.
	 */
	private ArrayList values = new ArrayList();

	private ArrayList labels = new ArrayList();

	private AxxEnumConstraint(String id) {
		this.id = id;
	}

	/**
	 * @param def the values as "Label(value)|Label(value)|...", e.g. "NA(0)|NR(1)"
	 * @param id the constraint's name
	 */
	public static AxxEnumConstraint create(String def, String id) {
		AxxEnumConstraint c = new AxxEnumConstraint(id);
		// An empty def gives one empty item, which is refused below.
		String[] items = def.split("\\|");
		for (int i = 0; i < items.length; i++) {
			String item = items[i].trim();
			// The last '(' is used, so a label may contain parentheses: "A(b)(2)" gives label
			// "A(b)" and value 2.
			int p = item.lastIndexOf('(');
			if (p < 0 || !item.endsWith(")")) {
				throw new IllegalArgumentException("Bad enum item '" + item + "' in " + def);
			}
			// Text that is not a number between the parentheses throws NumberFormatException.
			// Duplicates are not checked.
			c.values.add(Integer.valueOf(item.substring(p + 1, item.length() - 1).trim()));
			c.labels.add(item.substring(0, p).trim());
		}
		return c;
	}

	String getId() {
		return id;
	}

	public String[] getLabels() {
		// A new array each call; changing it does not change the constraint.
		return (String[]) labels.toArray(new String[labels.size()]);
	}

	/**
	 * The value with that id or label, or -1 when there is none.
	 */
	public int getValue(String idOrLabel) {
		for (int i = 0; i < labels.size(); i++) {
			// When labels repeat, the first match wins.
			if (((String) labels.get(i)).equalsIgnoreCase(idOrLabel)) {
				return ((Integer) values.get(i)).intValue();
			}
		}
		return -1;
	}

	/**
	 * The id of a value, or null when the constraint does not hold it.
	 */
	public String getId(int value) {
		// When a value repeats, its first label is returned.
		int i = values.indexOf(Integer.valueOf(value));
		return i < 0 ? null : (String) labels.get(i);
	}

	/**
	 * One enum for each value, in order.
	 */
	public AxxEnum[] getAxxValueSet() {
		AxxEnum[] set = new AxxEnum[values.size()];
		for (int i = 0; i < set.length; i++) {
			set[i] = new AxxEnum(((Integer) values.get(i)).intValue(), this);
		}
		return set;
	}

	/**
	 * Takes a value out of the constraint; nothing happens when it is not there.
	 */
	public void removeValue(int value) {
		int i = values.indexOf(Integer.valueOf(value));
		if (i >= 0) {
			values.remove(i);
			// Removes from both lists at the same index to keep them parallel.
			labels.remove(i);
		}
	}

	public String toString() {
		return id;
	}
}

package no.dravivio.common.val;

import java.io.Serializable;

import no.dravivio.common.as.ServiceLocator;
import no.dravivio.common.config.ContId;
import no.dravivio.mgt.ManagementServer;

/**
 * An enumerated value: an int, with the label that its constraint gives it.
 */
public class AxxEnum implements Serializable, Cloneable {

	/**
	 * Stored as it is; it need not be one of the constraint's values.
	 */
	private int value;

	private AxxEnumConstraint constraint;

	public AxxEnum(int value) {
		// Without a constraint, the label is the number itself.
		this(value, null);
	}

	public AxxEnum(int value, AxxEnumConstraint constraint) {
		this.value = value;
		this.constraint = constraint;
	}

	/**
	 * An enum of the named value constraint of a container (a network element), at value 0; a
	 * bare number when the management server has no such constraint.
	 */
	public AxxEnum(String constraintId, ContId container) {
		// A missing service, or one of another kind, leaves the enum without a constraint.
		Object ms = ServiceLocator.getInstance().lookup("ManagementServer", false);
		Object c = ms instanceof ManagementServer ? ((ManagementServer) ms).getConstraint(constraintId) : null;
		// A constraint of another type counts as none; the value stays 0.
		constraint = c instanceof AxxEnumConstraint ? (AxxEnumConstraint) c : null;
	}

	public int value() {
		return value;
	}

	/**
	 * The value as an Integer.
	 */
	public Object getValue() {
		return Integer.valueOf(value);
	}

	public void setValue(int value) {
		this.value = value;
	}

	/**
	 * Sets the value that has this label (or id); an unknown label is refused. Without a
	 * constraint the label is the number.
	 */
	public void setValue(String label) {
		if (constraint == null) {
			// For example, " 12 " sets 12. Text that is not a number throws NumberFormatException.
			value = Integer.parseInt(label.trim());
			return;
		}
		int v = constraint.getValue(label);
		// -1 means both "not found" and a possible value, so it is accepted only when the
		// constraint really holds -1.
		if (v == -1 && constraint.getId(-1) == null) {
			throw new IllegalArgumentException("No value '" + label + "' in " + getConstraintId());
		}
		value = v;
	}

	/**
	 * The label of the value; the number when the constraint has none for it.
	 */
	public String getLabel() {
		String label = constraint == null ? null : constraint.getId(value);
		// For example, value 7 under "NA(0)|NR(1)" gives "7".
		return label == null ? String.valueOf(value) : label;
	}

	/**
	 * The AxxEnumConstraint, or null.
	 */
	public Object getConstraint() {
		return constraint;
	}

	/**
	 * The name of the constraint, or null.
	 */
	public String getConstraintId() {
		return constraint == null ? null : constraint.getId();
	}

	/**
	 * Shallow: the copy shares the constraint.
	 */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	public boolean equals(Object o) {
		// Equal when the values match and the constraint names match. A null name matches only
		// another null name.
		if (!(o instanceof AxxEnum) || ((AxxEnum) o).value != value) {
			return false;
		}
		String id = getConstraintId();
		return id == null ? ((AxxEnum) o).getConstraintId() == null : id.equals(((AxxEnum) o).getConstraintId());
	}

	public int hashCode() {
		// Only the value, so enums that are equal always hash alike.
		return value;
	}

	public String toString() {
		return getLabel();
	}
}

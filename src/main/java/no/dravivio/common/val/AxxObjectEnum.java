package no.dravivio.common.val;

import java.io.Serializable;

/**
 * An enumerated value whose labels are objects, chosen from a constraint: a fixed one, or a
 * dynamic one worked out for this value.
 */
public class AxxObjectEnum implements Serializable, Cloneable {

	/**
	 * Null when the value takes its choices from the dynamic constraint.
	 */
	private AxxObjectEnumConstraint constraint;

	private AxxObjectEnumConstraint dynamicConstraint;

	private Object label;

	/**
	 * @param constraint the fixed constraint, or null
	 * @param dynamicConstraint the constraint for this value when there is no fixed one, or null
	 */
	public AxxObjectEnum(AxxObjectEnumConstraint constraint, AxxObjectEnumConstraint dynamicConstraint, Object label) {
		this.constraint = constraint;
		this.dynamicConstraint = dynamicConstraint;
		this.label = label;
	}

	public Object getConstraint() {
		return constraint;
	}

	public Object getDynamicConstraint() {
		return dynamicConstraint;
	}

	public Object getLabel() {
		return label;
	}

	public void setLabel(Object label) {
		this.label = label;
	}

	/**
	 * Shallow: the copy shares the label and both constraints.
	 */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	public String toString() {
		// A null label prints "null" instead of throwing.
		return String.valueOf(label);
	}
}

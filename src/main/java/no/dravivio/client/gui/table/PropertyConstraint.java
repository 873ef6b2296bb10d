package no.dravivio.client.gui.table;

import no.dravivio.common.val.AxxEnum;
import no.dravivio.common.val.AxxEnumConstraint;
import no.dravivio.common.val.AxxStringEnum;

/**
 * What a table column (an attribute) allows: its value constraint (a Class for plain values, or a
 * value constraint such as an AxxEnumConstraint), the class name of its values, whether it can be
 * edited, whether it can be set when a row is created, and its user label.
 */
public class PropertyConstraint {

	private Object constraint;
	private String typeName;
	private boolean editable;
	private boolean creatable;
	private boolean mandatory;
	private boolean key;
	private String userLabel;

	/**
	 * @param constraint a Class, or a value constraint
	 * @param typeName the class name of the values, or null
	 * @param mandatory a value is required when a row is created
	 * @param key the column is part of what identifies a row
	 */
	public PropertyConstraint(Object constraint, String typeName, boolean editable, boolean creatable,
			boolean mandatory, boolean key) {
		this.constraint = constraint;
		this.typeName = typeName;
		this.editable = editable;
		this.creatable = creatable;
		this.mandatory = mandatory;
		this.key = key;
	}

	/**
	 * A default value for a new row: the first value of an enum constraint, a copy of a string
	 * enum, false, 0 or "" for plain types, else null.
	 */
	public static Object getConstraintValue(PropertyConstraint pc) {
		Object c = pc.constraint;
		if (c instanceof AxxEnumConstraint) {
			AxxEnumConstraint ec = (AxxEnumConstraint) c;
			String[] labels = ec.getLabels();
			// The first label's value; an enum with no labels gives null.
			return labels.length == 0 ? null : new AxxEnum(ec.getValue(labels[0]), ec);
		}
		if (c instanceof AxxStringEnum) {
			// A clone, so new rows do not share the constraint object.
			return ((AxxStringEnum) c).clone();
		}
		// The type is used only when the constraint is no enum.
		Class type = pc.getType();
		// Other classes, such as Double, give null.
		if (type == Boolean.class) return Boolean.FALSE;
		if (type == Integer.class) return new Integer(0);
		if (type == Long.class) return new Long(0);
		if (type == String.class) return "";
		return null;
	}

	/** The class of the values, or null when not known. */
	Class getType() {
		// A Class constraint wins over typeName.
		if (constraint instanceof Class) {
			return (Class) constraint;
		}
		if (typeName != null) {
			try {
				// Looked up again at every call; a name that is not found gives null.
				return Class.forName(typeName);
			} catch (ClassNotFoundException e) {
				// an unknown type: left to the values
			}
		}
		return null;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean isCreatable() {
		return creatable;
	}

	public String getUserLabel() {
		return userLabel;
	}

	public void setUserLabel(String userLabel) {
		this.userLabel = userLabel;
	}
}

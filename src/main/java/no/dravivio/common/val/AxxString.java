package no.dravivio.common.val;

/**
 * A string value with an optional constraint and a description, e.g. a command parameter.
 */
public class AxxString {

	private String value;

	/**
	 * Object: the public constructor gives a constraint name, while create may give any object.
	 */
	private Object constraint;

	private String description;

	/**
	 * @param constraint the name of the constraint the value must meet
	 */
	public AxxString(String value, String constraint) {
		this(value, constraint, null);
	}

	private AxxString(String value, Object constraint, String description) {
		this.value = value;
		this.constraint = constraint;
		this.description = description;
	}

	public static AxxString create(String value, Object constraint, String description) {
		return new AxxString(value, constraint, description);
	}

	public String value() {
		return value;
	}

	public String toString() {
		// The bare value; the constraint and description are not shown.
		return value;
	}
}

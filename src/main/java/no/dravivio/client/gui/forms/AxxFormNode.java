package no.dravivio.client.gui.forms;

/**
 * A value of a form (such as an attribute of the object the form shows), which the form's editors
 * set.
 */
public class AxxFormNode {

	/**
	 * Null means no value, and commit never writes a null value.
	 */
	private Object value;

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}

package no.dravivio.client.gui;

import javax.swing.JTextField;

/**
 * A text field in the style of the forms.
 */
public class AxxTextField extends JTextField {

	/**
	 * Adds nothing to JTextField; the type marks fields in the forms' style.
	 */
	public AxxTextField() {
		super();
	}
}

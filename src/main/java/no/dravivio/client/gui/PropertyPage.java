package no.dravivio.client.gui;

import javax.swing.JPanel;

/**
 * A page of a PropertySheet: it shows the properties of an object (updateGUI) and writes the
 * user's changes back (apply).
 */
public abstract class PropertyPage extends JPanel {

	/**
	 * Writes the page's changes to the object.
	 * @return false when the changes are not valid and the sheet should stay open
	 */
	public abstract boolean apply(Object object);

	/**
	 * Shows the properties of the object.
	 */
	public abstract void updateGUI(Object object);
}

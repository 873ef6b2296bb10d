/*
 * Renders combo entries with the GUIMOID renderer inside a one-pixel empty border, and shows "No
 * item selected" for a null value; other values keep the superclass rendering.
 */
package no.dravivio.client.gui.newxc;

import javax.swing.JComponent;
import javax.swing.border.EmptyBorder;

import no.dravivio.client.gui.table.GUIMOIDRenderer;
import no.dravivio.client.util.GUIMOID;

class ComboBoxRenderer extends GUIMOIDRenderer {

    private static final long serialVersionUID = -8343613459478811993L;

    public ComboBoxRenderer() {
		setBorder(new EmptyBorder(1, 1, 1, 1));
	}
	
	public JComponent getComponent(Object value) {
		JComponent comp = super.getComponent(value);
		if ( !(value instanceof GUIMOID) ) {
			if ( value == null ) {
				setText("No item selected");
			}
		}
		return comp;
	}
}

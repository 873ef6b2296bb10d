package no.dravivio.client.gui.renderers;

import java.awt.Component;

import javax.swing.JTable;

import no.dravivio.client.gui.table.AxxTableRenderer;
import no.dravivio.common.resource.ResourceService;
import no.dravivio.common.val.Status;

/**
 * Renders a Status by its text with a lamp: code 0 off ("LedOff.gif"), 1 green, 2 red, any
 * other yellow (in progress).
 */
public class StatusRenderer extends AxxTableRenderer {

	private static final long serialVersionUID = 1L;

	private static final String[] LEDS = {"LedOff.gif", "LedGreen.gif", "LedRed.gif"};

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (value instanceof Status) {
			int v = ((Status) value).value();
			// Codes 0 to 2 pick from LEDS by index; a negative code or one of 3 and up gets the
			// yellow lamp, e.g. 5 shows "LedYellow.gif".
			setIcon(ResourceService.getInstance().getImage(v >= 0 && v < LEDS.length ? LEDS[v] : "LedYellow.gif"));
		} else {
			// The renderer is reused for every cell, so a value that is not a Status must clear
			// the icon left from an earlier one.
			setIcon(null);
		}
		return this;
	}
}

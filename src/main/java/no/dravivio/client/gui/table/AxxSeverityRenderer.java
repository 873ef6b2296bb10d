package no.dravivio.client.gui.table;

import java.awt.Component;

import javax.swing.JTable;

import org.apache.log4j.Level;

import no.dravivio.common.resource.ResourceService;

/**
 * Renders a message severity (a log4j level, as its number or name) with an icon
 * ("16x16/Error.gif", "16x16/Warning.gif" or "16x16/Info.gif") and its name.
 */
public class AxxSeverityRenderer extends AxxTableRenderer {

	private static final long serialVersionUID = 1L;

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// Cleared first, because the renderer is reused and an unknown value gets no icon.
		setIcon(null);
		if (value != null) {
			// An unknown number is shown as INFO. An unknown name gives null, so only the text
			// from super is shown.
			Level level = value instanceof Number ? Level.toLevel(((Number) value).intValue(), Level.INFO)
					: Level.toLevel(value.toString(), null);
			if (level != null) {
				// ERROR and above show Error, WARN shows Warning, and any lower level shows Info.
				String icon = level.isGreaterOrEqual(Level.ERROR) ? "Error" : level.isGreaterOrEqual(Level.WARN) ? "Warning" : "Info";
				setIcon(ResourceService.getInstance().getImage("16x16/" + icon + ".gif"));
				setText(level.toString());
			}
		}
		return this;
	}
}

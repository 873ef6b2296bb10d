package no.dravivio.client.gui.table;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JTable;

/**
 * Renders coded values (their text, e.g. "3", or an enum's number) with the icon and text added
 * for each code; other values as text.
 */
public class IconRenderer extends AxxTableRenderer {

	private static final long serialVersionUID = 1L;

	private Map icons = new HashMap();
	private Map texts = new HashMap();

	/** The icon (may be null) and text shown for a code. */
	public void add(String code, ImageIcon icon, String text) {
		icons.put(code, icon);
		texts.put(code, text);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// An AxxEnum is looked up by its number, anything else by String.valueOf, so null looks up
		// "null".
		String code = value instanceof no.dravivio.common.val.AxxEnum ? String.valueOf(((no.dravivio.common.val.AxxEnum) value).value())
				: String.valueOf(value);
		// A code with no icon clears the icon left from an earlier cell.
		setIcon((ImageIcon) icons.get(code));
		// A code with no text added keeps the text super set.
		if (texts.containsKey(code)) {
			setText((String) texts.get(code));
		}
		return this;
	}
}

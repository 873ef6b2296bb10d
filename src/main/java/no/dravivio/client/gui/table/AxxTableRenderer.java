package no.dravivio.client.gui.table;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

import no.dravivio.common.Env;

/**
 * The table's cell renderer: a label with the value's text (enum label, object name, translated
 * text), coloured by the AxxTable for selection, alternating and deleted rows.
 */
public class AxxTableRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	static final Border NO_BORDER = BorderFactory.createEmptyBorder(1, 2, 1, 2);

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// The value is shown as AxxTable.text gives it, replacing the text the superclass set.
		setValue(value == null ? null : AxxTable.text(value));
		// For a plain JTable the superclass's colours and border stay.
		if (table instanceof AxxTable) {
			((AxxTable) table).setRendererColors(this, row, isSelected);
			Border focus = UIManager.getBorder("Table.focusCellHighlightBorder");
			// A focus border is used only if the table shows cell focus and the look and feel
			// provides one. Otherwise the empty border keeps the same padding.
			setBorder(hasFocus && ((AxxTable) table).isShowCellFocus() && focus != null ? focus : NO_BORDER);
		}
		return this;
	}

	/**
	 * Configures the renderer from settings: "align" left, center or right.
	 */
	public void setConfig(Env config) {
		// A missing or unknown "align" leaves the alignment as it was.
		String align = config.getString("align");
		if ("center".equals(align)) {
			setHorizontalAlignment(SwingConstants.CENTER);
		} else if ("right".equals(align)) {
			setHorizontalAlignment(SwingConstants.RIGHT);
		} else if ("left".equals(align)) {
			setHorizontalAlignment(SwingConstants.LEFT);
		}
	}
}

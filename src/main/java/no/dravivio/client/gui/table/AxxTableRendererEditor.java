package no.dravivio.client.gui.table;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import no.dravivio.common.Env;

/**
 * Base of cells that both render and edit a value. Rendering shows the value's text on
 * {@link #label}, coloured by the table; subclasses give the editor component and value.
 */
public abstract class AxxTableRendererEditor extends AbstractCellEditor implements TableCellRenderer, TableCellEditor {

	/**
	 * Every call sets text, font, colours and border again, because this one label draws every
	 * cell of the column.
	 */
	private static final long serialVersionUID = 1L;

	/** The renderer component. */
	protected ValidLabel label = new ValidLabel();

	/**
	 * Whether a value may stand in the cell; the renderer marks the others.
	 */
	protected boolean isValid(Object value) {
		return value != null;
	}

	/**
	 * The renderer's label; a value marked not valid shows in red.
	 */
	public static class ValidLabel extends JLabel {

		public void setValid(boolean valid) {
			if (!valid) {
				setForeground(java.awt.Color.red);
			}
		}
	}

	public AxxTableRendererEditor() {
		// Opaque, so the background colour set for each cell is painted; a JLabel is not opaque by
		// default.
		label.setOpaque(true);
		label.setBorder(AxxTableRenderer.NO_BORDER);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		// A null value shows as an empty cell, not as the text "null".
		label.setText(value == null ? "" : AxxTable.text(value));
		label.setFont(table.getFont());
		if (table instanceof AxxTable) {
			((AxxTable) table).setRendererColors(label, row, isSelected);
			Border focus = UIManager.getBorder("Table.focusCellHighlightBorder");
			// The focus border is used only when the table shows cell focus and the look and feel
			// has one.
			label.setBorder(hasFocus && ((AxxTable) table).isShowCellFocus() && focus != null ? focus : AxxTableRenderer.NO_BORDER);
		} else {
			// A plain JTable gives its own selection colours.
			label.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
			label.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
		}
		return label;
	}

	/**
	 * Configures the cell from settings: "tooltip", a text shown over the cell.
	 */
	public void setConfig(Env config) {
		String tip = config.getString("tooltip");
		// When no tooltip is given, the one set earlier stays.
		if (tip != null) {
			label.setToolTipText(tip);
		}
	}
}

/*
 * Lets the base renderer set up the label first, then, for a CellWrapper, replaces its text with
 * HTML that puts each value on its own line. Any other value keeps the text the base renderer gave
 * it.
 */
package no.dravivio.client.gui.renderers;

import java.awt.Component;

import javax.swing.JTable;

import no.dravivio.client.gui.table.AxxTableRenderer;
import no.dravivio.client.gui.table.CellWrapper;
import no.dravivio.client.util.GUIMOID;
import no.dravivio.mgt.MOID;

/**
 * Renders a CellWrapper: its values one under the other.
 */
public class CellWrapperRenderer extends AxxTableRenderer {

	private static final long serialVersionUID = 1L;

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (value instanceof CellWrapper) {
			Object[] data = ((CellWrapper) value).getData();
			StringBuffer sb = new StringBuffer("<html>");
			for (int i = 0; i < data.length; i++) {
				// A null value gives an empty line, and a MOID shows its GUIMOID base label. Any
				// other value shows its toString.
				String s = data[i] == null ? "" : data[i] instanceof MOID ? GUIMOID.getInstance((MOID) data[i]).getBaseLabel() : data[i].toString();
				// "&" is escaped before "<" so that "a<b" becomes "a&lt;b" rather than
				// "a&amp;lt;b".
				sb.append(i > 0 ? "<br>" : "").append(s.replaceAll("&", "&amp;").replaceAll("<", "&lt;"));
			}
			setText(sb.append("</html>").toString());
		}
		return this;
	}
}

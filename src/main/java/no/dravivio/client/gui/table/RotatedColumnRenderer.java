/*
 * Draws a table column header either upright and centred, or turned a quarter left with the text
 * read from the bottom up. setRotated switches the mode and the alignment. getPreferredSize swaps
 * width and height to fit the turned text, and paintComponent draws that text by hand.
 */
package no.dravivio.client.gui.table;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Column header renderer that can draw the header text turned a quarter left, read from the
 * bottom up, so narrow columns can have long names.
 */
public class RotatedColumnRenderer extends JLabel implements TableCellRenderer {

	private static final long serialVersionUID = 1L;

	private final JTable table;
	private boolean rotated;

	public RotatedColumnRenderer(JTable table) {
		this.table = table;
		setHorizontalAlignment(SwingConstants.CENTER);
		setOpaque(true);
		setBorder(UIManager.getBorder("TableHeader.cellBorder") != null ? UIManager.getBorder("TableHeader.cellBorder")
				: BorderFactory.createEtchedBorder());
	}

	public void setRotated(boolean rotated) {
		this.rotated = rotated;
		setHorizontalAlignment(rotated ? SwingConstants.LEFT : SwingConstants.CENTER);
	}

	public Component getTableCellRendererComponent(JTable t, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// Font and colours come from the header of the table given at construction, not from the t
		// argument.
		setFont(table.getTableHeader().getFont());
		setBackground(table.getTableHeader().getBackground());
		setForeground(table.getTableHeader().getForeground());
		setText(value == null ? "" : value.toString());
		return this;
	}

	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		// A text 80 wide and 16 high asks for 16 by 80 when turned.
		return rotated ? new Dimension(d.height, d.width) : d;
	}

	protected void paintComponent(Graphics g) {
		if (!rotated) {
			super.paintComponent(g);
			return;
		}
		// A copy is turned and then disposed, so the caller's graphics keep their transform.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setColor(getBackground());
		g2.fillRect(0, 0, getWidth(), getHeight());
		g2.setColor(getForeground());
		g2.setFont(getFont());
		g2.rotate(-Math.PI / 2);
		int ascent = g2.getFontMetrics().getAscent();
		int textHeight = g2.getFontMetrics().getHeight();
		// After the turn, x runs up the component and y runs right. So x = -height + 4 starts the
		// text 4 pixels above the bottom edge, and y places the baseline so the text line is
		// centred across the width.
		g2.drawString(getText(), -getHeight() + 4, (getWidth() - textHeight) / 2 + ascent);
		g2.dispose();
		// The border uses the unturned graphics so it sits on the component's own edges.
		getBorder().paintBorder(this, g, 0, 0, getWidth(), getHeight());
	}
}

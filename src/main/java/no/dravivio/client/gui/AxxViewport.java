package no.dravivio.client.gui;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JTable;
import javax.swing.JViewport;

/**
 * A viewport that can show a text centred over its view, e.g. while a table is being filled (over
 * a table only while it has no rows).
 */
public class AxxViewport extends JViewport {

	public static final String WAITTEXT = "Please wait...";

	private String text;

	/**
	 * Shows the text over the view; null removes it.
	 */
	public void setText(String text) {
		this.text = text;
		repaint();
	}

	/**
	 * The view when it is a table, else null.
	 */
	public JTable getTable() {
		Component view = getView();
		return view instanceof JTable ? (JTable) view : null;
	}

	protected void paintChildren(Graphics g) {
		super.paintChildren(g);
		// Read once, so the check and the drawing below use the same text even if setText runs in
		// between.
		String text = this.text;
		// Over a table the text shows only while it has no rows; over any other view it shows
		// whenever it is set.
		if (text != null && text.length() > 0 && (getTable() == null || getTable().getRowCount() == 0)) {
			g.setFont(getFont());
			g.setColor(getForeground());
			FontMetrics fm = g.getFontMetrics();
			String[] lines = text.split("\n");
			// The block of lines is centred. With height 100, two lines of height 16 and ascent
			// 12, the first baseline is (100 - 32) / 2 + 12 = 46.
			int y = (getHeight() - lines.length * fm.getHeight()) / 2 + fm.getAscent();
			for (int i = 0; i < lines.length; i++, y += fm.getHeight()) {
				g.drawString(lines[i], (getWidth() - fm.stringWidth(lines[i])) / 2, y);
			}
		}
	}
}

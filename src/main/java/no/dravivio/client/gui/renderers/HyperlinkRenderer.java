package no.dravivio.client.gui.renderers;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;

import javax.swing.JLabel;

/**
 * A label drawn as a hyperlink: its text underlined. With allowHover the underline shows only
 * while the mouse is over the cell being drawn.
 */
public class HyperlinkRenderer extends JLabel {

	private static final long serialVersionUID = 1L;

	/** Underline only under the mouse. */
	protected boolean allowHover;

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		String text = getText();
		if (text == null || text.length() == 0 || allowHover && !isHovered()) {
			return;
		}
		Insets in = getInsets();
		int x = in.left + (getIcon() == null ? 0 : getIcon().getIconWidth() + getIconTextGap());
		int y = (getHeight() + g.getFontMetrics().getAscent()) / 2;
		g.setColor(getForeground());
		g.drawLine(x, y + 1, x + g.getFontMetrics().stringWidth(text), y + 1);
	}

	/** Whether the mouse is over this renderer's place in the component it is drawn in. */
	private boolean isHovered() {
		Component pane = getParent();
		Component owner = pane == null ? null : pane.getParent();
		Point p = owner == null || !owner.isShowing() ? null : owner.getMousePosition();
		return p != null && getBounds().contains(p);
	}
}

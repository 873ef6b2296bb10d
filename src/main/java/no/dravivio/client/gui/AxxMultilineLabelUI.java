/*
 * Draws and sizes a label as several lines. lines() splits the text at line breaks and, in wrap
 * mode, also at spaces to fit textWidth. getPreferredSize and paint both call it with the same
 * width, so the height that is measured matches the lines that are drawn. In wrap mode, the resize
 * listener added in installUI relayouts the label when its height stops matching its new width.
 * The icon is painted at the top-left inset, and the text starts after iconWidth.
 */
package no.dravivio.client.gui;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicLabelUI;

/**
 * A label look that draws the text on several lines: one for each line break, and, when it
 * wraps, as many more as the label's width needs. The icon stands to the left of the text.
 */
public class AxxMultilineLabelUI extends BasicLabelUI {

	/**
	 * This width is used before the label has a width of its own, so the first preferred size
	 * wraps to a finite width.
	 */
	private static final int WRAP_WIDTH = 400;

	private boolean wrap;

	/** Relayouts a wrapping label when its width changes, as its height follows the width. */
	private ComponentListener resizer = new ComponentAdapter() {
		public void componentResized(ComponentEvent e) {
			JComponent c = (JComponent) e.getComponent();
			// It revalidates only when the heights differ, which ends the resize-then-revalidate
			// cycle once they agree.
			if (c.getPreferredSize().height != c.getHeight()) {
				c.revalidate();
			}
		}
	};

	public AxxMultilineLabelUI() {
		this(false);
	}

	/**
	 * @param wrap whether long lines are broken at the label's width
	 */
	public AxxMultilineLabelUI(boolean wrap) {
		this.wrap = wrap;
	}

	public void installUI(JComponent c) {
		super.installUI(c);
		if (wrap) {
			c.addComponentListener(resizer);
		}
	}

	public void uninstallUI(JComponent c) {
		c.removeComponentListener(resizer);
		super.uninstallUI(c);
	}

	private int iconWidth(JLabel l) {
		// Like paint, it measures the disabled icon while the label is disabled.
		Icon icon = l.isEnabled() ? l.getIcon() : l.getDisabledIcon();
		return icon == null ? 0 : icon.getIconWidth() + l.getIconTextGap();
	}

	private ArrayList lines(JLabel l, FontMetrics fm, int width) {
		ArrayList lines = new ArrayList();
		String text = l.getText();
		if (text == null || text.length() == 0) {
			return lines;
		}
		// A limit of -1 keeps trailing empty strings, so "a\n" gives two lines and the label gets
		// room for the blank last line.
		String[] paras = text.split("\n", -1);
		for (int i = 0; i < paras.length; i++) {
			String p = paras[i];
			// For example, take "aa bb cc" with room for five characters. cut starts at 8 and is
			// too wide, so lastIndexOf gives 5 and "aa bb" fits. That becomes a line, and "cc"
			// remains.
			while (wrap && width > 0 && fm.stringWidth(p) > width) {
				int cut = p.length();
				while (cut > 0 && fm.stringWidth(p.substring(0, cut)) > width) {
					cut = p.lastIndexOf(' ', cut - 1);
				}
				// When no prefix ending at a space fits, the line breaks at the first space and
				// that word overflows. With no usable space, the rest of the paragraph stays as
				// one line.
				if (cut <= 0) {
					cut = p.indexOf(' ');
					if (cut <= 0) {
						break;
					}
				}
				lines.add(p.substring(0, cut));
				// The + 1 drops the space at the break.
				p = p.substring(cut + 1);
			}
			lines.add(p);
		}
		return lines;
	}

	private int textWidth(JLabel l, FontMetrics fm) {
		Insets in = l.getInsets();
		int w = l.getWidth() > 0 ? l.getWidth() : WRAP_WIDTH;
		return w - in.left - in.right - iconWidth(l);
	}

	public Dimension getPreferredSize(JComponent c) {
		JLabel l = (JLabel) c;
		FontMetrics fm = l.getFontMetrics(l.getFont());
		ArrayList lines = lines(l, fm, textWidth(l, fm));
		int w = 0;
		for (int i = 0; i < lines.size(); i++) {
			w = Math.max(w, fm.stringWidth((String) lines.get(i)));
		}
		Icon icon = l.getIcon();
		// The height is the larger of the text lines and the icon.
		int h = Math.max(lines.size() * fm.getHeight(), icon == null ? 0 : icon.getIconHeight());
		Insets in = l.getInsets();
		return new Dimension(w + iconWidth(l) + in.left + in.right, h + in.top + in.bottom);
	}

	public Dimension getMinimumSize(JComponent c) {
		// In wrap mode the minimum width is 0, so a layout can narrow the label. Its height still
		// follows the current width.
		return wrap ? new Dimension(0, getPreferredSize(c).height) : getPreferredSize(c);
	}

	public void paint(Graphics g, JComponent c) {
		JLabel l = (JLabel) c;
		Insets in = l.getInsets();
		Icon icon = l.isEnabled() ? l.getIcon() : l.getDisabledIcon();
		if (icon != null) {
			icon.paintIcon(c, g, in.left, in.top);
		}
		g.setFont(l.getFont());
		FontMetrics fm = g.getFontMetrics();
		g.setColor(l.isEnabled() ? l.getForeground() : UIManager.getColor("Label.disabledForeground"));
		ArrayList lines = lines(l, fm, textWidth(l, fm));
		int x = in.left + iconWidth(l);
		// The first baseline lies one ascent below the top inset, and each following line is one
		// font height lower.
		int y = in.top + fm.getAscent();
		for (int i = 0; i < lines.size(); i++, y += fm.getHeight()) {
			g.drawString((String) lines.get(i), x, y);
		}
	}
}

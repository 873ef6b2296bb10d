/*
 * Shows a clickable link label. The mouse listener sets the hover flag, which paintComponent reads
 * to draw or skip the underline, and turns each click into an ActionEvent for the listeners added
 * through addActionListener.
 */
package no.dravivio.client.gui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.event.EventListenerList;

/**
 * A link: an icon and a text that is underlined under the mouse; a click sends an ActionEvent
 * (command: the text) to the action listeners.
 */
public class AxxHyperlink extends JLabel {

	private static final long serialVersionUID = 1L;

	/**
	 * Holds only ActionListener entries, apart from the listenerList that JComponent keeps.
	 */
	private EventListenerList listeners = new EventListenerList();

	private boolean hover;

	public AxxHyperlink(String text, Icon icon) {
		this(text, icon, false);
	}

	/**
	 * @param bold the text in a bold font
	 */
	public AxxHyperlink(String text, Icon icon, boolean bold) {
		super(text, icon, LEFT);
		setForeground(new Color(0x21, 0x5d, 0xc6));
		setFont(getFont().deriveFont(bold ? Font.BOLD : Font.PLAIN));
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		setAlignmentX(LEFT_ALIGNMENT);
		addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				hover = true;
				repaint();
			}

			public void mouseExited(MouseEvent e) {
				hover = false;
				repaint();
			}

			public void mouseClicked(MouseEvent e) {
				fireActionPerformed();
			}
		});
	}

	public void addActionListener(ActionListener l) {
		listeners.add(ActionListener.class, l);
	}

	public void removeActionListener(ActionListener l) {
		listeners.remove(ActionListener.class, l);
	}

	protected void fireActionPerformed() {
		// The command is read at click time, so a listener gets the current text even after a
		// later setText.
		ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getText());
		ActionListener[] ls = listeners.getListeners(ActionListener.class);
		for (int i = 0; i < ls.length; i++) {
			ls[i].actionPerformed(e);
		}
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (hover && getText() != null) {
			// The underline starts at the text, after the icon's width plus the icon-text gap.
			// This assumes the text is laid out left of any spare room.
			int x = getIcon() == null ? 0 : getIcon().getIconWidth() + getIconTextGap();
			// The text's baseline sits near the vertical middle, and the line is drawn one pixel
			// below it. For example, a height of 20 and an ascent of 12 give (20 + 12) / 2 + 1 =
			// 17.
			int y = (getHeight() + g.getFontMetrics().getAscent()) / 2 + 1;
			g.setColor(getForeground());
			g.drawLine(getInsets().left + x, y, getInsets().left + x + g.getFontMetrics().stringWidth(getText()), y);
		}
	}
}

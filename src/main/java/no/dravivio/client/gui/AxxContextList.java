package no.dravivio.client.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A titled list of a context bar (e.g. of links): a title bar that shows or hides the list on a
 * click, and the content panel that add and removeAll work on.
 */
public class AxxContextList extends JPanel {

	private static final long serialVersionUID = 1L;

	private JLabel titleLabel = new JLabel();
	private JPanel contentPanel = new JPanel();
	private int gap;
	private boolean shown = true;
	private boolean animate = true;
	private boolean selected;

	public AxxContextList(String title) {
		this(title, 2);
	}

	/**
	 * @param gap the space in pixels above and below each entry
	 */
	public AxxContextList(String title, int gap) {
		this.gap = gap;
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(6, 6, 0, 6),
				BorderFactory.createLineBorder(SystemColor.controlShadow)));
		titleLabel.setText(title);
		titleLabel.setOpaque(true);
		titleLabel.setBorder(BorderFactory.createEmptyBorder(3, 6, 3, 6));
		titleLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		titleLabel.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				setShown(!shown);
			}
		});
		contentPanel.setOpaque(false);
		contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
		contentPanel.setBorder(BorderFactory.createEmptyBorder(4, 10, 4, 6));
		// super.addImpl is called directly because add(Component) and add(Component, int) here put
		// entries into the content panel, not into this panel.
		super.addImpl(titleLabel, BorderLayout.NORTH, -1);
		super.addImpl(contentPanel, BorderLayout.CENTER, -1);
		// Sets the title's first colors and its bold font, which only setSelected applies.
		setSelected(false);
	}

	public String getTitle() {
		return titleLabel.getText();
	}

	public JPanel getContentPanel() {
		return contentPanel;
	}

	/** Adds an entry at the end of the list. */
	public Component add(Component c) {
		return add(c, -1);
	}

	/** Adds an entry at a position of the list (-1: the end). */
	public Component add(Component c, int index) {
		// Entries that are not JComponents get no gap and keep their alignment; a JComponent's own
		// border is replaced by the gap.
		if (c instanceof JComponent) {
			((JComponent) c).setBorder(BorderFactory.createEmptyBorder(gap, 0, gap, 0));
			((JComponent) c).setAlignmentX(LEFT_ALIGNMENT);
		}
		// An index of -1 appends, as in Container.add.
		contentPanel.add(c, index);
		contentPanel.revalidate();
		return c;
	}

	/** Removes all entries. */
	public void removeAll() {
		contentPanel.removeAll();
		contentPanel.revalidate();
	}

	/** Shows or hides the entries; the title stays. */
	public void setShown(boolean shown) {
		// The title stays visible, so a click on it can always show the entries again.
		this.shown = shown;
		contentPanel.setVisible(shown);
		// The whole list is laid out again because its preferred height, and so its maximum
		// height, changes with the entries.
		revalidate();
		repaint();
	}

	public boolean isShown() {
		return shown;
	}

	/** Whether showing and hiding the entries may be animated; they are shown at once here. */
	public void setAnimate(boolean animate) {
		// Only stored; setShown does not read it.
		this.animate = animate;
	}

	public boolean isAnimate() {
		return animate;
	}

	/** Marks the list as the one holding the selection: its title is highlighted. */
	public void setSelected(boolean selected) {
		this.selected = selected;
		titleLabel.setBackground(selected ? SystemColor.textHighlight : SystemColor.control);
		titleLabel.setForeground(selected ? SystemColor.textHighlightText : Color.black);
		// Bold whether selected or not.
		titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
	}

	public boolean isSelected() {
		return selected;
	}

	public Dimension getMaximumSize() {
		// The height is held at the preferred height so a column layout does not stretch the list,
		// while the width may grow to fill the column.
		return new Dimension(Integer.MAX_VALUE, getPreferredSize().height);
	}
}

package no.dravivio.client.gui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * A paragraph: an icon on the left, a title and below it a text that wraps to the width.
 */
public class AxxParagraph extends JPanel {

	private static final long serialVersionUID = 1L;

	private JLabel iconLabel = new JLabel();
	private JLabel titleLabel = new JLabel() {
		private static final long serialVersionUID = 1L;

		// asks for no width of its own either: a narrow paragraph cuts its title
		public Dimension getMinimumSize() {
			// Keeps its height but no width.
			return new Dimension(0, super.getMinimumSize().height);
		}
	};
	private JTextArea textArea = new JTextArea() {
		private static final long serialVersionUID = 1L;

		// wraps to the width it is given rather than asking for one line
		public Dimension getPreferredSize() {
			// Before the first layout the area has no width, so 300 is used.
			int w = getWidth() > 0 ? getWidth() : 300;
			// An unbounded height lets the wrapped line count decide the preferred height.
			setSize(w, Short.MAX_VALUE);
			return new Dimension(w, super.getPreferredSize().height);
		}

		// asks for no width of its own, so that a split pane can narrow the paragraph
		public Dimension getMinimumSize() {
			return new Dimension(0, super.getMinimumSize().height);
		}
	};

	public AxxParagraph(ImageIcon icon, String title, String text) {
		setOpaque(false);
		setLayout(new GridBagLayout());
		iconLabel.setIcon(icon);
		textArea.setEditable(false);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		textArea.setOpaque(false);
		textArea.setFocusable(false);
		// Text and title share the label's font until setTitleFont changes the title.
		textArea.setFont(titleLabel.getFont());
		// The icon spans both rows, with 10 pixels between it and the text.
		add(iconLabel, new GridBagConstraints(0, 0, 1, 2, 0, 0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
		add(titleLabel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 4, 0), 0, 0));
		// Weight 1 with horizontal fill hands the text the width it wraps to.
		add(textArea, new GridBagConstraints(1, 1, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		setTitle(title);
		setText(text);
	}

	public void setTitleFont(Font font) {
		titleLabel.setFont(font);
	}

	public void setTitle(String title) {
		titleLabel.setText(title);
	}

	public void setText(String text) {
		textArea.setText(text);
		// The wrapped height changes with the text, so the layout has to run again.
		revalidate();
	}
}

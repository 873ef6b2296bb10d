package no.dravivio.client.gui.text;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A label whose text wraps at word boundaries to the width it is given, with an optional icon at
 * its top left.
 */
public class AxxWordwrapLabel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JLabel icon = new JLabel();
	private final JTextArea text = new JTextArea();

	public AxxWordwrapLabel() {
		super(new BorderLayout(4, 0));
		setOpaque(false);
		// Not editable, not focusable and not opaque, so the text area reads and looks like a
		// label.
		text.setEditable(false);
		text.setFocusable(false);
		text.setOpaque(false);
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
		text.setBorder(BorderFactory.createEmptyBorder());
		// The label font, so the wrapped text matches plain labels.
		text.setFont(UIManager.getFont("Label.font"));
		// The icon stays at the top, by the first line, when the text wraps to several lines.
		icon.setVerticalAlignment(JLabel.TOP);
		add(icon, BorderLayout.WEST);
		add(text, BorderLayout.CENTER);
	}

	public void setIcon(ImageIcon i) {
		icon.setIcon(i);
	}

	public void setText(String s) {
		text.setText(s);
	}

	public String getText() {
		return text.getText();
	}
}

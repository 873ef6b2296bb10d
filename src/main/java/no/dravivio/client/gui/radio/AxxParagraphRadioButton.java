/*
 * Builds a panel that shows an icon at the left and, beside it, a radio button above a paragraph
 * of text. The title, font, icon and text setters each pass their value on to one inner component.
 * Action listeners are added to the radio button, so they hear only clicks on the button, not on
 * the icon or the paragraph. Callers that group several choices use getRadioButton.
 */
package no.dravivio.client.gui.radio;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

import no.dravivio.client.gui.AxxMultilineLabelUI;

/**
 * A radio button with a title, an icon and a paragraph of text that tells what the choice does.
 */
public class AxxParagraphRadioButton extends JPanel {

	private final JRadioButton radio = new JRadioButton();

	private final JLabel icon = new JLabel();

	private final JLabel text = new JLabel();

	public AxxParagraphRadioButton() {
		super(new BorderLayout(10, 2));
		setOpaque(false);
		radio.setOpaque(false);
		text.setUI(new AxxMultilineLabelUI(true));
		// Top alignment keeps the paragraph's first line up under the title when the row is taller
		// than the text.
		text.setVerticalAlignment(SwingConstants.TOP);
		// The 22-pixel left inset starts the paragraph that far in from the radio button's left
		// edge.
		text.setBorder(BorderFactory.createEmptyBorder(0, 22, 0, 0));
		// Top alignment keeps the icon level with the title rather than centred on the whole
		// height.
		icon.setVerticalAlignment(SwingConstants.TOP);
		JPanel body = new JPanel(new BorderLayout(0, 2));
		body.setOpaque(false);
		body.add(radio, BorderLayout.NORTH);
		body.add(text, BorderLayout.CENTER);
		add(icon, BorderLayout.WEST);
		add(body, BorderLayout.CENTER);
	}

	/** The radio button itself, titled with the title. */
	public JRadioButton getRadioButton() {
		return radio;
	}

	public void setTitle(String title) {
		radio.setText(title);
	}

	public void setTitleFont(Font font) {
		radio.setFont(font);
	}

	public void setIcon(Icon i) {
		icon.setIcon(i);
	}

	public void setText(String t) {
		text.setText(t);
	}

	public void addActionListener(ActionListener l) {
		radio.addActionListener(l);
	}

	/**
	 * JPanel.setEnabled does not pass the state to its children, so each part is set here and
	 * greys out with the panel.
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		radio.setEnabled(enabled);
		text.setEnabled(enabled);
		icon.setEnabled(enabled);
	}
}

package no.dravivio.client.gui;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.UIManager;

import no.dravivio.common.lang.TranslationManager;

/**
 * The heading of a group of fields: bold text over a line; "$KEY" texts are translated.
 */
public class AxxGroupLabel extends JLabel {

	public AxxGroupLabel(String text) {
		super(text);
		setFont(getFont().deriveFont(Font.BOLD));
		// A bottom line only; a look and feel without "Separator.foreground" gets gray.
		setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createMatteBorder(0, 0, 1, 0, UIManager.getColor("Separator.foreground") == null ? Color.gray
						: UIManager.getColor("Separator.foreground")),
				BorderFactory.createEmptyBorder(2, 0, 2, 0)));
	}

	public void setText(String text) {
		// JLabel's constructor calls setText too, so the text given there is translated as well.
		super.setText(TranslationManager.getInstance().getString(text));
	}
}

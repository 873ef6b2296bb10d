package no.dravivio.client.gui;

import javax.swing.JLabel;

import no.dravivio.common.lang.TranslationManager;

/**
 * A label whose "$KEY" texts are translated.
 */
public class AxxLabel extends JLabel {

	public AxxLabel(String text) {
		super(text);
	}

	/**
	 * JLabel's constructor calls setText, so constructor texts are translated too.
	 */
	public void setText(String text) {
		super.setText(TranslationManager.getInstance().getString(text));
	}
}

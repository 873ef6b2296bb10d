package no.dravivio.client.gui;

import java.awt.Component;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

import no.dravivio.common.lang.TranslationManager;

/**
 * A folder of a ContentBar: a (translated) title and the items under it, shown while the folder
 * is the bar's current one.
 */
public class ContentFolder extends JPanel {

	private String title;

	public ContentFolder(String title) {
		// Translated once, when the folder is made.
		this.title = TranslationManager.getInstance().getString(title);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setOpaque(false);
	}

	String getTitle() {
		return title;
	}

	/**
	 * Shows this item in the folder in place of the one before.
	 */
	public void addItem(Component item) {
		// Adding the item it already holds does nothing. Any other item replaces everything in the
		// folder, including buttons put in with add.
		if (item.getParent() != this) {
			removeAll();
			add(item);
			revalidate();
			repaint();
		}
	}
}

package no.dravivio.client.gui;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * A popup menu whose action items show the actions' icons or, when made with false, text only;
 * toggle actions become check box items.
 */
public class AxxPopupMenu extends JPopupMenu {

	private boolean icons;

	public AxxPopupMenu() {
		this(false);
	}

	public AxxPopupMenu(boolean icons) {
		this.icons = icons;
	}

	public JMenuItem add(Action a) {
		JMenuItem item = AxxMenu.createItem(a);
		if (!icons) {
			// Only the item loses its icon; the action keeps its own.
			item.setIcon(null);
		}
		// This is JPopupMenu's add(JMenuItem), not this method again.
		add(item);
		return item;
	}
}

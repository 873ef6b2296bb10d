package no.dravivio.client.gui;

import javax.swing.JTabbedPane;

/**
 * Tabs of PropertyPages, added with add(title, page), that show and edit one object together.
 */
public class PropertySheet extends JTabbedPane {

	/**
	 * Applies every page to the object, stopping at the first that refuses.
	 * @return true when all pages applied their changes
	 */
	public boolean apply(Object object) {
		for (int i = 0; i < getTabCount(); i++) {
			// Tabs that are not PropertyPages are skipped. Pages before the refusing one have
			// already applied; that tab is selected so the user sees what to change.
			if (getComponentAt(i) instanceof PropertyPage && !((PropertyPage) getComponentAt(i)).apply(object)) {
				setSelectedIndex(i);
				return false;
			}
		}
		return true;
	}

	/**
	 * Shows the object on every page.
	 */
	public void updateGUI(Object object) {
		for (int i = 0; i < getTabCount(); i++) {
			if (getComponentAt(i) instanceof PropertyPage) {
				((PropertyPage) getComponentAt(i)).updateGUI(object);
			}
		}
	}
}

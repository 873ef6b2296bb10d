package no.dravivio.client.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import no.dravivio.client.gui.action.AxxToggleAction;
import no.dravivio.common.lang.TranslationManager;

/**
 * A menu with a translated title; actions can be inserted at an index, and toggle actions
 * become check box items that follow their state.
 */
public class AxxMenu extends JMenu {

	public AxxMenu(String title) {
		super(TranslationManager.getInstance().getString(title));
	}

	public JMenuItem add(Action a) {
		return add(a, -1);
	}

	/**
	 * Inserts an item for the action at an index (clamped to the menu; -1 appends).
	 */
	public JMenuItem add(Action a, int index) {
		JMenuItem item = createItem(a);
		int n = getMenuComponentCount();
		// Out-of-range indexes append: with 3 items, both 7 and -1 become 3.
		insert(item, index < 0 || index > n ? n : index);
		return item;
	}

	/**
	 * Shared with AxxPopupMenu, so both menus build items the same way.
	 */
	static JMenuItem createItem(final Action a) {
		if (!(a instanceof AxxToggleAction)) {
			return new JMenuItem(a);
		}
		final JCheckBoxMenuItem item = new JCheckBoxMenuItem(a);
		item.setSelected(((AxxToggleAction) a).getToggleState());
		// Any property change of the action makes the check mark read the toggle state again.
		a.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				item.setSelected(((AxxToggleAction) a).getToggleState());
			}
		});
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A click flips the check box by itself; setting it back from the action keeps the
				// mark on the action's state, not on the click.
				item.setSelected(((AxxToggleAction) a).getToggleState());
			}
		});
		return item;
	}
}

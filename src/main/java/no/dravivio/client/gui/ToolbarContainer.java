package no.dravivio.client.gui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * Holds the toolbars of a window in rows, placed by their ToolbarConstraints. A right click
 * offers a menu that shows and hides them and their labels.
 */
public class ToolbarContainer extends JPanel {

	private ArrayList toolbars = new ArrayList();

	private boolean showLabels = true;

	private boolean popupEnabled = true;

	public ToolbarContainer() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// Popup triggers come on press on some platforms and on release on others, so both
				// are checked.
				popup(e);
			}

			public void mouseReleased(MouseEvent e) {
				popup(e);
			}
		});
	}

	private void popup(MouseEvent e) {
		if (e.isPopupTrigger() && popupEnabled) {
			JPopupMenu menu = new JPopupMenu();
			JMenu m = createMenu();
			// Adding a component to the popup takes it out of the menu, so index 0 is taken until
			// the menu is empty.
			while (m.getMenuComponentCount() > 0) {
				menu.add(m.getMenuComponent(0));
			}
			menu.show(e.getComponent(), e.getX(), e.getY());
		}
	}

	/**
	 * Adds a toolbar after its constraints; without them it goes on a new row.
	 */
	public void add(Toolbar toolbar, ToolbarConstraints c) {
		// Adding a toolbar again moves it instead of listing it twice.
		toolbars.remove(toolbar);
		if (c == null) {
			c = toolbar.getConstraints();
		}
		// Without constraints the toolbar gets a new row below the highest one: with rows 0 and 2
		// used, it goes to row 3.
		if (c == null) {
			int rows = 0;
			for (int i = 0; i < toolbars.size(); i++) {
				rows = Math.max(rows, ((Toolbar) toolbars.get(i)).getConstraints().row + 1);
			}
			c = new ToolbarConstraints(rows, 0);
		}
		toolbar.setConstraints(c);
		toolbar.setShowLabels(showLabels);
		int i = 0;
		// The list is ordered by position across all rows; <= puts a toolbar after those with the
		// same position.
		while (i < toolbars.size() && ((Toolbar) toolbars.get(i)).getConstraints().position <= c.position) {
			i++;
		}
		toolbars.add(i, toolbar);
		layoutToolbars();
	}

	/** Takes a toolbar (or other component) out; null, such as a toolbar not found, is ignored. */
	public void remove(Component c) {
		if (c == null) {
			return;
		}
		// Toolbars sit in row panels, not directly here, so they leave the list and the rows are
		// rebuilt.
		if (toolbars.remove(c)) {
			layoutToolbars();
		} else {
			super.remove(c);
		}
	}

	/**
	 * The toolbar with that id or name, or null.
	 */
	public Toolbar getToolbar(String id) {
		for (int i = 0; i < toolbars.size(); i++) {
			Toolbar t = (Toolbar) toolbars.get(i);
			// Matches the id or else the component name.
			if (id.equals(t.id) || id.equals(t.getName())) {
				return t;
			}
		}
		return null;
	}

	public void setShowLabels(boolean show) {
		showLabels = show;
		for (int i = 0; i < toolbars.size(); i++) {
			((Toolbar) toolbars.get(i)).setShowLabels(show);
		}
		revalidate();
	}

	public void setEnablePopupMenu(boolean enable) {
		popupEnabled = enable;
	}

	/**
	 * Shows or hides the buttons of an action in all toolbars.
	 */
	public void setActionVisible(Action a, boolean visible) {
		for (int i = 0; i < toolbars.size(); i++) {
			((Toolbar) toolbars.get(i)).setActionVisible(a, visible);
		}
		revalidate();
	}

	/**
	 * A menu with an item that shows or hides each toolbar, and one for the labels.
	 */
	public JMenu createMenu() {
		JMenu menu = new JMenu("Toolbars");
		for (int i = 0; i < toolbars.size(); i++) {
			final Toolbar t = (Toolbar) toolbars.get(i);
			// The menu is built fresh for each popup, so the items show the current visibility.
			final JCheckBoxMenuItem item = new JCheckBoxMenuItem(t.getName(), t.isVisible());
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					t.setVisible(item.isSelected());
					revalidate();
				}
			});
			menu.add(item);
		}
		menu.addSeparator();
		final JCheckBoxMenuItem labels = new JCheckBoxMenuItem("Show labels", showLabels);
		labels.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setShowLabels(labels.isSelected());
			}
		});
		menu.add(labels);
		return menu;
	}

	private void layoutToolbars() {
		// Rebuilt from scratch on every change; super.removeAll, because remove is overridden.
		super.removeAll();
		int rows = 0;
		for (int i = 0; i < toolbars.size(); i++) {
			rows = Math.max(rows, ((Toolbar) toolbars.get(i)).getConstraints().row + 1);
		}
		for (int r = 0; r < rows; r++) {
			JPanel row = new JPanel(new GridBagLayout());
			boolean fill = false;
			int x = 0;
			for (int i = 0; i < toolbars.size(); i++) {
				Toolbar t = (Toolbar) toolbars.get(i);
				ToolbarConstraints c = t.getConstraints();
				if (c.row == r) {
					fill |= c.fill;
					// Only fill toolbars take a weight, so they share the spare width of the row.
					row.add(t, new GridBagConstraints(x++, 0, 1, 1, c.fill ? 1 : 0, 0, GridBagConstraints.WEST,
							GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 2), 0, 0));
				}
			}
			// Rows with no toolbars get no panel, so unused row numbers leave no gap.
			if (x > 0) {
				// Without a fill toolbar, an empty panel takes the spare width and keeps the
				// toolbars at the left.
				if (!fill) {
					row.add(new JPanel(), new GridBagConstraints(x, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
							GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				}
				row.setOpaque(false);
				super.add(row);
			}
		}
		revalidate();
		repaint();
	}
}

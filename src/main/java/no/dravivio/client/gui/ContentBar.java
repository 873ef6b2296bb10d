package no.dravivio.client.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The bar at the side of a ContentPanel: a button for each folder, and the items of the current
 * folder under its button.
 */
public class ContentBar extends JPanel {

	private ArrayList folders = new ArrayList();

	/**
	 * Index into folders; it stays 0 when there are no folders.
	 */
	private int current;

	public ContentBar() {
		super(new BorderLayout());
	}

	void addFolder(ContentFolder folder) {
		// A folder that is already in the bar is not added again.
		if (!folders.contains(folder)) {
			folders.add(folder);
			layoutAll();
		}
	}

	void removeFolder(ContentFolder folder) {
		folders.remove(folder);
		// Keeps current in range. With 3 folders and current 2, removing one gives 1; with none
		// left it gives 0.
		current = Math.min(current, Math.max(0, folders.size() - 1));
		layoutAll();
	}

	/**
	 * Shows the items of the folder at that index.
	 */
	public void setCurrentFolder(int index) {
		if (index >= 0 && index < folders.size()) {
			current = index;
			layoutAll();
		}
	}

	/**
	 * Marks the item at that index of the current folder as selected.
	 */
	public void setSelectedItem(int index) {
		// Guards the empty bar, where current is 0 and there is no folder.
		if (current < folders.size()) {
			ContentFolder f = (ContentFolder) folders.get(current);
			int n = 0;
			for (int i = 0; i < f.getComponentCount(); i++) {
				Component c = f.getComponent(i);
				// The index counts visible buttons only, so hidden objects are skipped. An index
				// past the end deselects them all.
				if (c.isVisible() && c instanceof AbstractButton) {
					((AbstractButton) c).setSelected(n++ == index);
				}
			}
		}
	}

	/**
	 * Lays the folder buttons and the current folder out again.
	 */
	public void layoutAll() {
		// The whole bar is rebuilt, with new buttons, on each call.
		removeAll();
		JPanel top = new JPanel(new GridLayout(0, 1));
		JPanel bottom = new JPanel(new GridLayout(0, 1));
		for (int i = 0; i < folders.size(); i++) {
			final int index = i;
			ContentFolder f = (ContentFolder) folders.get(i);
			JButton b = new JButton(f.getTitle());
			b.setFocusable(false);
			b.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setCurrentFolder(index);
				}
			});
			// Folders up to the current one sit above its items and the rest below. With 4 folders
			// and current 1, folders 0 and 1 are on top and 2 and 3 at the bottom.
			if (i <= current) {
				top.add(b);
			} else {
				bottom.add(b);
			}
		}
		add(top, BorderLayout.NORTH);
		if (current < folders.size()) {
			// The scroll pane takes the folder from any scroll pane it was in before.
			JScrollPane sp = new JScrollPane((ContentFolder) folders.get(current));
			sp.setBorder(null);
			add(sp, BorderLayout.CENTER);
		}
		add(bottom, BorderLayout.SOUTH);
		revalidate();
		repaint();
	}
}

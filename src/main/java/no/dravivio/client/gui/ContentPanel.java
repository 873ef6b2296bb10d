/*
 * Shows one content object at a time inside a split pane. The side holds the ContentBar with a
 * toggle button for each object, and the other side holds a bold title over a CardLayout with one
 * card per object. addObject puts the object in the list, adds its component as a card and puts
 * its button in a folder. show switches the card, the title and the button selection, and
 * showComponent also calls iconSelected and fires an ActionEvent to every listener. The objects
 * list, the buttons map and the card names must stay in step, because cards are found by list
 * position.
 */
package no.dravivio.client.gui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

/**
 * Shows one of its content objects at a time: a ContentBar at the side with an icon button per
 * object, and the current object's title and component. Listeners hear each change of the shown
 * object.
 */
public class ContentPanel extends JPanel {

	private ContentBar bar = new ContentBar();

	private SplitPane split = new SplitPane(SplitPane.HORIZONTAL_SPLIT);

	private JLabel title = new JLabel();

	private CardLayout cards = new CardLayout();

	private JPanel center = new JPanel(cards);

	/**
	 * In add order; an object's position here plus one is the name of its card.
	 */
	private ArrayList objects = new ArrayList();

	private Map buttons = new HashMap();

	private ArrayList listeners = new ArrayList();

	private IContentObject current;

	public ContentPanel() {
		super(new BorderLayout());
		JPanel right = new JPanel(new BorderLayout());
		title.setFont(title.getFont().deriveFont(Font.BOLD, 14f));
		title.setBorder(BorderFactory.createEmptyBorder(4, 6, 4, 6));
		right.add(title, BorderLayout.NORTH);
		right.add(center, BorderLayout.CENTER);
		split.setLeftComponent(bar);
		split.setRightComponent(right);
		split.setDividerLocation(150);
		add(split, BorderLayout.CENTER);
	}

	public ContentBar getContentBar() {
		return bar;
	}

	public void addFolder(ContentFolder folder) {
		bar.addFolder(folder);
	}

	public void removeFolder(ContentFolder folder) {
		bar.removeFolder(folder);
	}

	/**
	 * Adds an object with its button in a folder; the first object is shown.
	 */
	public void addObject(ContentFolder folder, final IContentObject o) {
		objects.add(o);
		// The card name is the new list size, so the first object becomes card "1", which matches
		// the indexOf + 1 lookup in show.
		center.add(o.getComponent(), String.valueOf(objects.size()));
		JToggleButton b = new JToggleButton(o.getTitle(), o.getIcon());
		b.setToolTipText(o.getDescription());
		b.setVerticalTextPosition(SwingConstants.BOTTOM);
		b.setHorizontalTextPosition(SwingConstants.CENTER);
		b.setAlignmentX(Component.CENTER_ALIGNMENT);
		b.setFocusable(false);
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showComponent(o);
			}
		});
		buttons.put(o, b);
		folder.add(b);
		// The bar adds a folder only if it is not there yet, so a folder holding several objects
		// is laid out once.
		bar.addFolder(folder);
		// The first object is shown through show, not showComponent, so it gets no iconSelected
		// call and the listeners hear nothing.
		if (current == null) {
			show(o);
		}
	}

	public void setObjectVisible(IContentObject o, boolean visible) {
		Component b = (Component) buttons.get(o);
		if (b != null) {
			b.setVisible(visible);
		}
	}

	public boolean isObjectVisible(IContentObject o) {
		Component b = (Component) buttons.get(o);
		return b != null && b.isVisible();
	}

	/**
	 * The first visible object, or null.
	 */
	public IContentObject getFirst() {
		for (int i = 0; i < objects.size(); i++) {
			// Visibility is taken from the object's button, so an object hidden with
			// setObjectVisible is skipped.
			if (isObjectVisible((IContentObject) objects.get(i))) {
				return (IContentObject) objects.get(i);
			}
		}
		return null;
	}

	/**
	 * The object shown.
	 */
	public IContentObject getPanel() {
		return current;
	}

	/**
	 * Shows an object, tells it (iconSelected) and the listeners.
	 */
	public void showComponent(IContentObject o) {
		// An object that was never added would give the card name "0", which no card has, so it is
		// ignored.
		if (o == null || !objects.contains(o)) {
			return;
		}
		show(o);
		o.iconSelected();
		// The command string is the object's plugin id, which lets listeners tell which object is
		// now shown.
		ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, o.getPluginId());
		for (int i = 0; i < listeners.size(); i++) {
			((ActionListener) listeners.get(i)).actionPerformed(e);
		}
	}

	private void show(IContentObject o) {
		current = o;
		cards.show(center, String.valueOf(objects.indexOf(o) + 1));
		title.setText(o.getTitle());
		title.setIcon(o.getSmallIcon());
		// Selects only the shown object's button and clears every other, so one button looks
		// pressed.
		for (int i = 0; i < objects.size(); i++) {
			Object b = buttons.get(objects.get(i));
			((JToggleButton) b).setSelected(objects.get(i) == o);
		}
	}

	public void addActionListener(ActionListener l) {
		listeners.add(l);
	}

	public void setTitleVisible(boolean visible) {
		title.setVisible(visible);
	}

	/**
	 * Replaces the component at the side (the content bar by default).
	 */
	public void setLeftComponent(Component c) {
		// Reads the divider position before the swap and sets it back afterwards, so replacing the
		// side component keeps its width.
		int pos = split.getDividerLocation();
		split.setLeftComponent(c);
		split.setDividerLocation(pos);
	}

	public void setDividerLocation(int pos) {
		split.setDividerLocation(pos);
	}

	public int getDividerLocation() {
		return split.getDividerLocation();
	}
}

/*
 * Builds a vertical form in a GridBagLayout: an optional title and description, a nested fields
 * panel that add(labelKey, field) fills, and a Search button at the right. The button's weighty of
 * 1 takes the leftover height, which keeps the form at the top. Each Search click is passed on as
 * a new ActionEvent with command "Search" and this panel as its source. The button is enabled only
 * while both searchEnabled and the panel's own enabled state are true, whichever setter is called
 * last.
 */
package no.dravivio.client.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import no.dravivio.common.lang.TranslationManager;

/**
 * A search form for a side bar: a title, a description, a column of labelled fields and a Search
 * button. Pressing Search tells the ActionListeners (fireSearchPressed).
 */
public class AxxSearchPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private JButton search = new JButton(TranslationManager.getInstance().getString("$SEARCH"));
	private JPanel fields = new JPanel(new GridBagLayout());
	/**
	 * The next free row in fields. Each add takes two rows, the label above its field.
	 */
	private int rows;
	private boolean searchEnabled = true;

	public AxxSearchPanel(String title, String description) {
		super(new GridBagLayout());
		// With gridy RELATIVE, each component goes below the one before. The one constraints
		// object can be changed between adds because GridBagLayout copies the constraints on each
		// add.
		GridBagConstraints c = new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(4, 6, 4, 6), 0, 0);
		if (title != null) {
			super.add(new AxxGroupLabel(title), c);
		}
		if (description != null) {
			AxxMultilineLabel d = new AxxMultilineLabel();
			d.setText(TranslationManager.getInstance().getString(description));
			super.add(d, c);
		}
		fields.setOpaque(false);
		super.add(fields, c);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.NORTHEAST;
		// The button takes all spare height, and its NORTHEAST anchor keeps it directly under the
		// fields.
		c.weighty = 1;
		super.add(search, c);
		search.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				fireSearchPressed(e);
			}
		});
	}

	/** Adds a field under its label (a "$KEY" is translated). */
	public void add(String labelKey, JComponent field) {
		GridBagConstraints c = new GridBagConstraints(0, rows++, 1, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0, 0), 0, 0);
		fields.add(new AxxLabel(labelKey), c);
		c.gridy = rows++;
		fields.add(field, c);
	}

	public void setSearchEnabled(boolean enabled) {
		searchEnabled = enabled;
		search.setEnabled(enabled && isEnabled());
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		search.setEnabled(enabled && searchEnabled);
	}

	public void addActionListener(ActionListener l) {
		listenerList.add(ActionListener.class, l);
	}

	/** Tells the ActionListeners that Search was pressed. */
	protected void fireSearchPressed(ActionEvent e) {
		// The event is a new one with this panel as its source; the button's own event is not
		// passed on.
		ActionEvent ev = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Search");
		Object[] l = listenerList.getListenerList();
		// The array holds class and listener pairs, so the loop steps by two. Walking from the end
		// calls the listeners in reverse order of adding.
		for (int i = l.length - 2; i >= 0; i -= 2) {
			if (l[i] == ActionListener.class) {
				((ActionListener) l[i + 1]).actionPerformed(ev);
			}
		}
	}
}

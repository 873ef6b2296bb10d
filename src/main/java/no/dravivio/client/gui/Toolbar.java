package no.dravivio.client.gui;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JToolBar;

import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.common.lang.TranslationManager;

/**
 * A toolbar with an id and a (translated) name; actions become AxxButtons. Its constraints place
 * it in a ToolbarContainer.
 */
public class Toolbar extends JToolBar {

	/**
	 * Package-visible so that ToolbarContainer.getToolbar can match it.
	 */
	String id;

	private ToolbarConstraints constraints;

	private boolean showLabels = true;

	public Toolbar(String id, String name) {
		super(TranslationManager.getInstance().getString(name));
		this.id = id;
		setFloatable(false);
		setRollover(true);
	}

	public JButton add(Action a) {
		return add(a, -1);
	}

	/**
	 * Adds a button for the action at an index (clamped to the toolbar; -1 appends).
	 */
	public JButton add(Action a, int index) {
		// An action that is not an AxxAction gets a plain AxxButton, and the action is set
		// afterwards.
		AxxButton b = a instanceof AxxAction ? new AxxButton((AxxAction) a) : new AxxButton(null, null);
		if (!(a instanceof AxxAction)) {
			b.setAction(a);
		}
		// New buttons follow the toolbar's current label setting.
		b.setShowLabel(showLabels);
		// -1 appends; with 3 components, an index of 7 or -5 also appends.
		add(b, index < 0 || index > getComponentCount() ? -1 : index);
		return b;
	}

	public ToolbarConstraints getConstraints() {
		return constraints;
	}

	public void setConstraints(ToolbarConstraints constraints) {
		this.constraints = constraints;
	}

	/**
	 * Shows the action names under the icons of the buttons, or the icons alone.
	 */
	void setShowLabels(boolean show) {
		showLabels = show;
		Component[] c = getComponents();
		for (int i = 0; i < c.length; i++) {
			if (c[i] instanceof AxxButton) {
				((AxxButton) c[i]).setShowLabel(show);
			}
		}
	}

	/**
	 * Shows or hides the buttons of an action.
	 */
	void setActionVisible(Action a, boolean visible) {
		Component[] c = getComponents();
		for (int i = 0; i < c.length; i++) {
			// Matches by identity of the Action, so every button of that action changes.
			if (c[i] instanceof JButton && ((JButton) c[i]).getAction() == a) {
				c[i].setVisible(visible);
			}
		}
	}
}

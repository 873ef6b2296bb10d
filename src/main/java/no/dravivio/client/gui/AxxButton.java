package no.dravivio.client.gui;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

import no.dravivio.client.gui.action.AxxAction;

/**
 * A flat button for toolbars: made from an action (its icon, with the action's name as a label
 * under it when labels are shown, and its description as tool tip) or from a text and an icon.
 */
public class AxxButton extends JButton {

	public AxxButton(AxxAction action) {
		super(action);
		// Not focusable, so a click leaves the focus where it was.
		setFocusable(false);
		setShowLabel(true);
	}

	public AxxButton(String text, Icon icon) {
		super(text, icon);
		setFocusable(false);
	}

	/**
	 * Shows the action's name under the icon, or the icon alone.
	 */
	void setShowLabel(boolean show) {
		Action a = getAction();
		// Buttons made from text and icon have no action and keep their layout.
		if (a == null) {
			return;
		}
		// The text is hidden only when labels are off and the action has an icon, so an icon-less
		// button is never blank.
		setHideActionText(!show && a.getValue(Action.SMALL_ICON) != null);
		setVerticalTextPosition(BOTTOM);
		setHorizontalTextPosition(CENTER);
	}
}

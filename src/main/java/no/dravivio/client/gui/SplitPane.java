package no.dravivio.client.gui;

import java.awt.Component;

import javax.swing.JSplitPane;
import javax.swing.border.EmptyBorder;

/**
 * A borderless split pane with a thin divider. With attach opposite, a missing component leaves
 * the other one the whole space.
 */
public class SplitPane extends JSplitPane {

	private boolean attachOpposite;

	public SplitPane() {
		this(HORIZONTAL_SPLIT);
	}

	public SplitPane(int orientation) {
		this(orientation, null, null);
	}

	public SplitPane(int orientation, Component left, Component right) {
		super(orientation, left, right);
		setBorder(new EmptyBorder(0, 0, 0, 0));
		setDividerSize(5);
		setContinuousLayout(true);
	}

	/**
	 * When set, the divider hides while one side is empty, so the other takes all the space.
	 */
	public void setAttachOpposite(boolean attach) {
		attachOpposite = attach;
		update();
	}

	public void setLeftComponent(Component c) {
		super.setLeftComponent(c);
		update();
	}

	/** A panel that replaces another keeps the divider where it was. */
	public void setRightComponent(Component c) {
		boolean swap = getRightComponent() != null && c != null;
		super.setRightComponent(c);
		if (swap) {
			// Setting the current location again keeps the divider where it was for the panel that
			// replaces the old one.
			setDividerLocation(getDividerLocation());
		}
		update();
	}

	private void update() {
		if (attachOpposite) {
			boolean both = getLeftComponent() != null && getRightComponent() != null;
			// A divider size of 0 hides it while one side is empty.
			setDividerSize(both ? 5 : 0);
			if (!both) {
				// 1.0 gives the left component all the space, 0.0 gives it to the right one.
				setDividerLocation(getLeftComponent() != null ? 1.0 : 0.0);
			}
		}
	}
}

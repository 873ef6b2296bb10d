package no.dravivio.client.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.Scrollable;

/**
 * A bar of contexts (context lists or other components) stacked from the top, e.g. on the left
 * of a window; one list holds the selection. It fills the width of a scroll pane.
 */
public class AxxContextBar extends JPanel implements Scrollable {

	private static final long serialVersionUID = 1L;

	public AxxContextBar() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBorder(BorderFactory.createEmptyBorder(0, 0, 6, 0));
	}

	/** Adds a context below the others. */
	public void addContext(Component c) {
		if (c instanceof JComponent) {
			((JComponent) c).setAlignmentX(LEFT_ALIGNMENT);
		}
		// Index -1 appends, so contexts stack in the order added.
		super.addImpl(c, null, -1);
		revalidate();
		repaint();
	}

	public void removeAllContexts() {
		super.removeAll();
		revalidate();
		repaint();
	}

	/** Selects a list; the others are unselected. */
	public void setSelected(AxxContextList list) {
		Component[] comps = getComponents();
		for (int i = 0; i < comps.length; i++) {
			// Components other than lists are left alone.
			if (comps[i] instanceof AxxContextList) {
				((AxxContextList) comps[i]).setSelected(comps[i] == list);
			}
		}
	}

	public Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}

	public int getScrollableUnitIncrement(Rectangle r, int orientation, int direction) {
		// 16 px per scroll step.
		return 16;
	}

	public int getScrollableBlockIncrement(Rectangle r, int orientation, int direction) {
		// A block step scrolls one visible height.
		return r.height;
	}

	public boolean getScrollableTracksViewportWidth() {
		// Laid out to the viewport's width, so the bar never scrolls sideways.
		return true;
	}

	public boolean getScrollableTracksViewportHeight() {
		// The bar stretches to the viewport's height only while the viewport is taller than it
		// needs. Otherwise it keeps its preferred height and scrolls.
		return getParent() instanceof JViewport && getParent().getHeight() > getPreferredSize().height;
	}
}

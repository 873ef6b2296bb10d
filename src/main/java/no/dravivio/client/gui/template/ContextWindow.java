package no.dravivio.client.gui.template;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import no.dravivio.client.gui.SplitPane;

/**
 * A CommonWindow with a column of contexts (link lists, descriptions) at the left and the
 * window's panel at the right.
 */
public class ContextWindow extends CommonWindow {

	private JPanel contexts = new JPanel();

	private JPanel center = new JPanel(new BorderLayout());

	public ContextWindow() {
		contexts.setLayout(new BoxLayout(contexts, BoxLayout.Y_AXIS));
		contexts.setBackground(Color.white);
		JPanel left = new JPanel(new BorderLayout());
		left.setBackground(Color.white);
		// At NORTH, the contexts stack at the top instead of stretching to the full height.
		left.add(contexts, BorderLayout.NORTH);
		// The column scrolls when the contexts are taller than the window.
		SplitPane split = new SplitPane(SplitPane.HORIZONTAL_SPLIT, new JScrollPane(left), center);
		split.setDividerLocation(200);
		add(split, BorderLayout.CENTER);
	}

	/**
	 * Adds a context under the others.
	 */
	public void addContext(Component c) {
		contexts.add(c);
		// An 8-pixel gap follows each context, the last one included.
		contexts.add(Box.createVerticalStrut(8));
		contexts.revalidate();
	}

	/**
	 * Shows the panel at the right.
	 */
	public void addPanel(Component c) {
		// Replaces any earlier panel, so only one is shown.
		center.removeAll();
		center.add(c, BorderLayout.CENTER);
		center.revalidate();
	}
}

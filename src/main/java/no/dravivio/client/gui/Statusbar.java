package no.dravivio.client.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * The status bar at the bottom of a window: a status text and a progress bar.
 */
public class Statusbar extends JPanel {

	private JLabel text = new JLabel(" ");

	private JProgressBar progress = new JProgressBar(0, 100);

	private JPanel fields = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));

	private boolean alwaysProgress = false;

	public Statusbar(String id) {
		super(new BorderLayout());
		setName(id);
		text.setBorder(BorderFactory.createLoweredBevelBorder());
		progress.setPreferredSize(new Dimension(120, 16));
		progress.setVisible(false);
		JPanel east = new JPanel(new BorderLayout());
		east.add(fields, BorderLayout.CENTER);
		east.add(progress, BorderLayout.EAST);
		super.add(text, BorderLayout.CENTER);
		super.add(east, BorderLayout.EAST);
	}

	/**
	 * Adds a field to the right of the text, before the progress bar.
	 */
	public Component add(String name, Component field) {
		add(name, field, field.getPreferredSize().width);
		return field;
	}

	public void add(String name, final Component field, final int width) {
		field.setName(name);
		if (field instanceof JComponent) {
			((JComponent) field).setBorder(BorderFactory.createLoweredBevelBorder());
		}
		// at least width wide and as high as the status text, and as large as the field's text now
		JPanel box = new JPanel(new BorderLayout()) {
			public Dimension getPreferredSize() {
				Dimension d = field.getPreferredSize();
				return field.isVisible() ? new Dimension(Math.max(width, d.width), Math.max(d.height, text.getPreferredSize().height)) : new Dimension();
			}
		};
		box.add(field);
		fields.add(box);
	}

	/**
	 * Shows the progress bar all the time, not only while work goes on.
	 */
	public void addProgressBar() {
		alwaysProgress = true;
		progress.setVisible(true);
	}

	public void setText(final String s) {
		if (!SwingUtilities.isEventDispatchThread()) {
			// a text from an operation thread shows after the texts queued before it, not before them
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					setText(s);
				}
			});
			return;
		}
		text.setText(s == null || s.length() == 0 ? " " : s);
	}

	public String getText() {
		return text.getText();
	}

	/**
	 * 0 to 100 shows the progress, -2 shows that work goes on, other values hide it.
	 */
	public void setProgress(final int value) {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					setProgress(value);
				}
			});
			return;
		}
		progress.setIndeterminate(value == -2);
		progress.setVisible(alwaysProgress || value == -2 || (value > 0 && value < 100));
		if (value >= 0) {
			progress.setValue(value);
		}
	}
}

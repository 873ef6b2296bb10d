package no.dravivio.client.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * The status bar at the bottom of a window: a status text and a progress bar.
 */
public class Statusbar extends JPanel {

	private JLabel text = new JLabel(" ");

	private JProgressBar progress = new JProgressBar(0, 100);

	public Statusbar(String id) {
		super(new BorderLayout());
		setName(id);
		text.setBorder(BorderFactory.createLoweredBevelBorder());
		progress.setPreferredSize(new Dimension(120, 16));
		progress.setVisible(false);
		super.add(text, BorderLayout.CENTER);
		super.add(progress, BorderLayout.EAST);
	}

	public void setText(String s) {
		text.setText(s == null || s.length() == 0 ? " " : s);
	}

	public String getText() {
		return text.getText();
	}

	/**
	 * 0 to 100 shows the progress, -2 shows that work goes on, other values hide it.
	 */
	public void setProgress(int value) {
		progress.setIndeterminate(value == -2);
		progress.setVisible(value == -2 || (value > 0 && value < 100));
		if (value >= 0) {
			progress.setValue(value);
		}
	}
}

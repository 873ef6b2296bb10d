package no.dravivio.client.gui.wizard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import no.dravivio.client.gui.IProgress;

/**
 * A wizard page that shows the work Finish started: its steps (the current one in bold, those
 * done marked), a progress bar and a status text.
 */
public class ProgressPage extends WizardPage implements IProgress {

	private static final long serialVersionUID = 1L;

	private final JPanel steps = new JPanel(new GridLayout(0, 1));

	private final JProgressBar bar = new JProgressBar(0, 100);

	private final JLabel text = new JLabel(" ");

	/**
	 * -1 until setList runs, so no step is current or done before that.
	 */
	private int current = -1;

	public ProgressPage(String title, String description) {
		super(title, description);
		setLayout(new BorderLayout(0, 10));
		add(steps, BorderLayout.NORTH);
		JPanel south = new JPanel(new BorderLayout(0, 5));
		south.add(text, BorderLayout.NORTH);
		south.add(bar, BorderLayout.SOUTH);
		add(south, BorderLayout.SOUTH);
	}

	/** Sets the steps of the work; the first is current, each tick marks one done. */
	public void setList(String[] items) {
		// Replaces every step and starts again at the first one.
		steps.removeAll();
		for (int i = 0; i < items.length; i++) {
			steps.add(new JLabel(items[i]));
		}
		current = 0;
		mark();
	}

	public void tickNext(int n) {
		// Moves the current step n places. For example, with current 1, tickNext(2) marks steps 0
		// to 2 done and makes step 3 current; past the last step, all steps show as done.
		current += n;
		mark();
	}

	public void setProgress(int percent) {
		// The bar runs from 0 to 100; JProgressBar keeps values outside that range at the nearest
		// end.
		bar.setValue(percent);
	}

	/** Shows a status text. */
	public void setText(String status) {
		text.setText(status);
	}

	private void mark() {
		for (int i = 0; i < steps.getComponentCount(); i++) {
			JLabel l = (JLabel) steps.getComponent(i);
			// Strips the marker of the last call so that repeated calls do not stack prefixes. A
			// step text that itself starts with "Done: " or "> " loses that prefix.
			String s = l.getText().replaceFirst("^(Done: |> )", "");
			l.setText(i < current ? "Done: " + s : i == current ? "> " + s : s);
			l.setFont(l.getFont().deriveFont(i == current ? Font.BOLD : Font.PLAIN));
			// Steps not yet reached are grey.
			l.setForeground(i > current ? Color.gray : Color.black);
		}
		steps.revalidate();
		steps.repaint();
	}
}

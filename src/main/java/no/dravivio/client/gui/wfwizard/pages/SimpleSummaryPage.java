package no.dravivio.client.gui.wfwizard.pages;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import no.dravivio.client.gui.wfwizard.WorkflowPage;
import no.dravivio.common.IStatusFeedback;

/**
 * The last page of a workflow wizard: a "Summary" card that tells what Finish will do, and a
 * "Progress" card that shows the commit's status texts and progress (the page is the commit's
 * feedback). Subclasses may replace the cards, the scroll pane and the progress bar.
 */
public abstract class SimpleSummaryPage extends WorkflowPage implements IStatusFeedback {

	protected CardLayout cardLayout;

	/** Holds the status texts of the commit. */
	protected JScrollPane progressScrollPane;

	protected JProgressBar progressBar;

	private final JTextArea progressText = new JTextArea();

	public SimpleSummaryPage() {
		progressText.setEditable(false);
		progressText.setLineWrap(true);
		progressText.setWrapStyleWord(true);
		progressScrollPane = new JScrollPane(progressText);
		progressBar = new JProgressBar(0, 100);
	}

	public Component getComponent() {
		if (panel == null) {
			// Makes panel first. addCenter then calls getComponent again, which returns at once.
			super.getComponent();
			// cardLayout exists only after the first getComponent. The show methods need that call
			// to have happened.
			JPanel center = new JPanel(cardLayout = new CardLayout());
			JPanel progress = new JPanel(new BorderLayout(0, 10));
			progress.add(progressScrollPane, BorderLayout.CENTER);
			progress.add(progressBar, BorderLayout.SOUTH);
			center.add(new JPanel(), "Summary");
			center.add(progress, "Progress");
			addCenter(center);
		}
		return panel;
	}

	public void showSummaryComponent() {
		cardLayout.show((Container) getCenter(), "Summary");
	}

	/** Shows the progress card, emptied. */
	public void showProgressComponent() {
		// Cleared, so the texts of an earlier commit do not stay.
		progressText.setText("");
		cardLayout.show((Container) getCenter(), "Progress");
	}

	public void setStatusText(final String text) {
		// The commit reports from its own thread. The text is appended later on the event thread,
		// in call order.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				progressText.append(text + "\n");
			}
		});
	}

	public void setStatusText(String text, int level) {
		// The level is not shown.
		setStatusText(text);
	}

	public void setStatusProgress(final int workDone) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// A negative value shows a running bar at 0. Other values count on the 0 to 100
				// scale, which the bar's model clamps to.
				progressBar.setIndeterminate(workDone < 0);
				progressBar.setValue(Math.max(workDone, 0));
			}
		});
	}

	public void setStatus(Object caller, Object status) {
		setStatusText(caller + ": " + status);
	}
}

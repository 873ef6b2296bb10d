/*
 * Final wizard page that reports the structuring operation through IStatusFeedback: status text
 * goes to a centred multiline label and progress to a 0 to 100 bar. showFinalMessage hides the bar
 * and shows the result text. setError reveals a button that opens an exception dialog for the
 * stored throwable.
 */
package no.dravivio.client.appl.sdhstructuring;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;

import no.dravivio.client.gui.AxxMultilineLabelUI;
import no.dravivio.client.gui.AxxProgressBar;
import no.dravivio.client.gui.DesktopWindow;
import no.dravivio.client.gui.wizard.WizardPage;
import no.dravivio.common.IStatusFeedback;

public class SDHProgressPage extends WizardPage implements IStatusFeedback {
	private static final int MARGIN = 10;

	private JLabel label = new JLabel("In progress");

	private AxxProgressBar progress = new AxxProgressBar(0, 100);

	private JButton btn = new JButton("More information...");

	/**
	 * Set by setError and read only by the button, which stays hidden until setError runs.
	 */
	private Throwable exception;

	public SDHProgressPage() {
		super("Completing the SDH Structuring Wizard",
				"This step shows the result of the structuring operation.");
		setLayout(new GridBagLayout());

		add(label, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
						0, 0, 0, MARGIN), 0, 0));

		add(progress, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 50, MARGIN), 0, 0));

		// The button shares grid cell (0,1) with the bar; the bar's 50 bottom inset and the
		// button's 50 top inset keep them apart.
		add(btn, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
						50, 0, 0, MARGIN), 0, 0));
		btn.setVisible(false);

		label.setUI(new AxxMultilineLabelUI());
		label.setHorizontalAlignment(JLabel.CENTER);
		label.setVerticalAlignment(JLabel.CENTER);

		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				DesktopWindow.getDesktopWindow(SDHProgressPage.this)
						.getApplicationContext().showExceptionDialog(
								"Unsuccessful operation", exception);
			}
		});
	}

	public void showFinalMessage(String text) {
		progress.setVisible(false);
		label.setText(text);
	}

	public void setError(Throwable t) {
		btn.setVisible(true);
		exception = t;
	}

	/**
	 * Status values by id are ignored; only text and progress are shown.
	 */
	public void setStatus(Object id, Object statusValue) {
	}

	public void setStatusText(String status) {
		label.setText(status);
	}

	/**
	 * The mode is ignored; the text is shown as with the single-argument form.
	 */
	public void setStatusText(String status, int mode) {
		label.setText(status);
	}

	public void setStatusProgress(int value) {
		progress.setValue(value);
	}
}

package no.dravivio.client.gui.wizard;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A wizard page that shows a text, such as what Finish will do.
 */
public class SummaryPage extends WizardPage {

	private static final long serialVersionUID = 1L;

	protected JTextArea textArea = new JTextArea();

	public SummaryPage(String title, String description) {
		super(title, description);
		setLayout(new BorderLayout());
		// Read-only, because the text only reports.
		textArea.setEditable(false);
		add(new JScrollPane(textArea), BorderLayout.CENTER);
	}

	public void setText(String text) {
		textArea.setText(text);
		// Scrolls to the start, because setText leaves the caret at the end.
		textArea.setCaretPosition(0);
	}
}

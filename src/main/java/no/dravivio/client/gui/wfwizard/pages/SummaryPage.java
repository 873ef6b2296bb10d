package no.dravivio.client.gui.wfwizard.pages;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import no.dravivio.client.gui.wfwizard.WorkflowPage;
import no.dravivio.common.resource.ResourceService;

/**
 * The last page of an activity wizard (activity SUMMARY): a "Summary" tab with what Finish will
 * do (the workflow's value SummaryText) and a "Progress" tab that shows the commit.
 */
public class SummaryPage extends WorkflowPage {

	/** Tab 0 the summary, tab 1 the progress. */
	protected JTabbedPane pane;

	private final JTextArea text = new JTextArea();

	public Component getComponent() {
		// The page is built only on the first call, while panel is still null; later calls return
		// the same panel.
		if (panel == null) {
			super.getComponent();
			text.setEditable(false);
			text.setLineWrap(true);
			text.setWrapStyleWord(true);
			// pane is created only here, so pageWillBecomeVisible and showProgressComponent need
			// getComponent to have run first.
			pane = new JTabbedPane();
			pane.add("Summary", new JScrollPane(text));
			pane.add("Progress", new JPanel());
			addCenter(pane);
		}
		return panel;
	}

	/** Shows the summary tab with the workflow's summary. */
	public void pageWillBecomeVisible() {
		Object summary = get("SummaryText");
		// A workflow with no SummaryText shows an empty summary.
		text.setText(summary == null ? "" : summary.toString());
		// setText leaves the caret at the end of the text; moving it to 0 makes a long summary
		// show from its start.
		text.setCaretPosition(0);
		pane.setSelectedIndex(0);
	}

	/** Shows the progress tab (on the event thread). */
	public void showProgressComponent() {
		// Queued on the event thread so that this can be called from any thread; the tab switches
		// after the current event is handled.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				pane.setSelectedIndex(1);
			}
		});
	}

	public String getId() {
		// Must equal the workflow's activity name, because the dialog finds the page of an
		// activity by this id.
		return "SUMMARY";
	}

	public String getName() {
		return "Summary";
	}

	public String getDescription() {
		return "The changes listed below are made when you press Finish.";
	}

	public Icon getIcon() {
		return ResourceService.getInstance().getImage("64x64/Summary.gif");
	}

	public Icon getSmallIcon() {
		return ResourceService.getInstance().getImage("16x16/Summary.gif");
	}
}

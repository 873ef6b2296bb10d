package no.dravivio.client.gui.feedback;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.client.gui.table.AxxTableModel;
import no.dravivio.client.gui.table.GUIMOIDRenderer;
import no.dravivio.common.val.MultiFeedback;
import no.dravivio.common.val.ProcessStatus;

/**
 * Shows work on several elements: a row per element (Network Element, Status, Progress,
 * Message), the whole progress, and the message or error of the selected row below. Its state
 * listeners learn of failures and of the end of all work.
 */
public class ProcessFeedbackPanel extends JPanel {

	/**
	 * Indexed by status 0 to 3. Values outside that range are clamped to the ends.
	 */
	private static final String[] STATUS = {"Waiting", "Running", "Finished", "Failed"};

	private final AxxTableModel model = new AxxTableModel();

	private final AxxTable table = new AxxTable(model);

	private final JProgressBar progress = new JProgressBar(0, 100);

	private final JPanel progressPanel = new JPanel(new BorderLayout());

	private final JTextArea detail = new JTextArea();

	private final JScrollPane detailPane = new JScrollPane(detail);

	private final ArrayList listeners = new ArrayList();

	/** Elements (MOIDs) already reported as failed. */
	private final Set failed = new HashSet();

	/**
	 * True while the last feedback had all elements ended, so allProcessesFinished fires once on
	 * entering that state.
	 */
	private boolean finished;

	/** The states last shown. */
	private ProcessStatus[] last = new ProcessStatus[0];

	public ProcessFeedbackPanel() {
		super(new BorderLayout(0, 5));
		setOpaque(false);
		model.setMonitorAdd(false);
		String[] cols = {"Network Element", "Status", "Progress", "Message"};
		for (int i = 0; i < cols.length; i++) {
			model.addColumn(cols[i]);
		}
		table.installDefaultCells();
		table.addRenderer("Network Element", new GUIMOIDRenderer());
		table.setEditable(false);
		detail.setEditable(false);
		detail.setLineWrap(true);
		detail.setWrapStyleWord(true);
		progressPanel.setOpaque(false);
		progressPanel.add(progress, BorderLayout.CENTER);
		progressPanel.setBorder(BorderFactory.createTitledBorder("Progress"));
		progress.setStringPainted(true);
		add(new JScrollPane(table), BorderLayout.CENTER);
		JPanel south = new JPanel(new BorderLayout(0, 5));
		south.setOpaque(false);
		south.add(progressPanel, BorderLayout.NORTH);
		south.add(detailPane, BorderLayout.CENTER);
		add(south, BorderLayout.SOUTH);
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				showDetail();
			}
		});
	}

	/** The table of the elements; column "Network Element" holds their MOIDs. */
	public AxxTable getTable() {
		return table;
	}

	public void setDetailHeight(int height) {
		detailPane.setPreferredSize(new Dimension(detailPane.getPreferredSize().width, height));
		revalidate();
	}

	/** Shows or hides the border (titled Progress) around the whole progress. */
	public void setProgressBorderVisible(boolean visible) {
		progressPanel.setBorder(visible ? BorderFactory.createTitledBorder("Progress") : null);
	}

	public void addStateListener(FeedbackStateAdapter l) {
		listeners.add(l);
	}

	/** Shows the states of the feedback (on the event thread) and tells the state listeners. */
	public void feedback(final MultiFeedback feedback) {
		// Feedback may come from any thread, so the table and listeners are touched only on the
		// event thread.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					feedback(feedback);
				}
			});
			return;
		}
		ProcessStatus[] s = feedback.getStatuses();
		ArrayList newFailed = new ArrayList();
		int sum = 0;
		int done = 0;
		// Kept because rebuilding the rows drops the selection. It is restored if the row still
		// exists.
		int selected = table.getSelectedRow();
		model.removeAll();
		for (int i = 0; i < s.length; i++) {
			Map row = new LinkedHashMap();
			row.put("Network Element", s[i].getMOID());
			row.put("Status", STATUS[Math.max(0, Math.min(3, s[i].getStatus()))]);
			row.put("Progress", s[i].getProgress() + "%");
			row.put("Message", s[i].getMsg());
			model.add(row);
			// Ended elements count as 100%. One finished and one at 40% gives (100 + 40) / 2 = 70.
			sum += s[i].getStatus() >= 2 ? 100 : s[i].getProgress();
			if (s[i].getStatus() >= 2) {
				done++;
			}
			// add is false for an element already reported, so each failure is told once until the
			// element leaves status 3.
			if (s[i].getStatus() == 3 && failed.add(s[i].getMOID())) {
				newFailed.add(s[i]);
			}
			if (s[i].getStatus() != 3) {
				failed.remove(s[i].getMOID());
			}
		}
		// With no elements this shows 0 rather than dividing by zero.
		progress.setValue(s.length == 0 ? 0 : sum / s.length);
		if (selected >= 0 && selected < model.getRowCount()) {
			table.setSelectedRows(new int[] {selected});
		}
		showDetail(s);
		// A copy, so a listener may add listeners during the calls.
		Object[] ls = listeners.toArray();
		for (int i = 0; i < ls.length; i++) {
			if (!newFailed.isEmpty()) {
				((FeedbackStateAdapter) ls[i]).errorOccurred((ProcessStatus[]) newFailed.toArray(new ProcessStatus[newFailed.size()]));
			}
			// Only on the change into all ended. An empty feedback never counts as finished.
			if (s.length > 0 && done == s.length && !finished) {
				((FeedbackStateAdapter) ls[i]).allProcessesFinished();
			}
		}
		finished = s.length > 0 && done == s.length;
	}

	private void showDetail(ProcessStatus[] s) {
		last = s;
		showDetail();
	}

	/** The error (or else the message) of the selected element, or of the only one. */
	private void showDetail() {
		int r = table.getSelectedRow();
		// With one element and no selection, that element's detail is shown.
		if (r < 0 && last.length == 1) {
			r = 0;
		}
		ProcessStatus p = r >= 0 && r < last.length ? last[r] : null;
		String text = p == null ? "" : p.getErrorDescription() != null ? p.getErrorDescription() : p.getMsg();
		detail.setText(text == null ? "" : text);
	}
}

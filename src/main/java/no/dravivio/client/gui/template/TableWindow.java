package no.dravivio.client.gui.template;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import no.dravivio.client.gui.AxxScrollPane;
import no.dravivio.client.gui.table.AxxTable;

/**
 * A CommonWindow that shows one table. The selection and clipboard actions act on the table (Copy,
 * Invert and Clear Selection enabled while rows are selected), and the status bar tells how many
 * rows there are or are selected.
 */
public class TableWindow extends CommonWindow implements ISelectOperations, IClipboardOperations {

	protected AxxTable table = new AxxTable();

	private AxxScrollPane scrollPane = new AxxScrollPane(table);

	private int maxRows;

	public TableWindow() {
		setLayout(new BorderLayout());
		add(scrollPane, BorderLayout.CENTER);
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Only final selection events update the status and actions, so a drag does not
				// rewrite them at every step.
				if (!e.getValueIsAdjusting()) {
					showListSelectionInfo();
					if (appContext != null) {
						// Only these three ids are switched; other actions keep their state.
						appContext.setActionEnabled(new String[] { "Copy", "InvertSelection", "ClearSelection" }, table.getSelectedRowCount() > 0);
					}
				}
			}
		});
	}

	public JScrollPane getScrollPane() {
		return scrollPane;
	}

	/**
	 * The component that shows the table.
	 */
	public Component getUI() {
		// Returns the scroll pane that holds the table, not the bare table.
		return scrollPane;
	}

	/**
	 * The component that gets the focus when the window is shown.
	 */
	public void setMainFocus(Component c) {
		addAppFocus(c);
	}

	public void addRenderer(String column, TableCellRenderer r) {
		table.addRenderer(column, r);
	}

	public void addEditor(String column, TableCellEditor e) {
		table.addEditor(column, e);
	}

	/**
	 * The most rows the table holds; the status tells when it is reached (0: no limit).
	 */
	public void setMaxRows(int max) {
		maxRows = max;
	}

	public int getMaxRows() {
		return maxRows;
	}

	/**
	 * Shows the file name of the document in the title.
	 */
	public void setFileName(String name) {
		setTitleDetail(name);
	}

	/**
	 * Tells in the status bar how many rows are selected, or how many the table holds.
	 */
	public void showListSelectionInfo() {
		int n = table.getSelectedRowCount();
		if (n > 0) {
			// One row gives "1 item selected", three give "3 items selected".
			setStatusText(n + (n == 1 ? " item selected" : " items selected"));
		} else {
			n = table.getRowCount();
			// With maxRows 500 and 500 rows this shows "500 items in list (maximum reached)"; with
			// maxRows 0 the suffix never shows.
			setStatusText(n + (n == 1 ? " item in list" : " items in list") + (maxRows > 0 && n >= maxRows ? " (maximum reached)" : ""));
		}
	}

	public void selectAll() {
		table.selectAll();
	}

	public void invertSelection() {
		table.invertSelection();
	}

	public void clearSelection() {
		table.clearSelection();
	}

	public void toggleCellSelection() {
		table.toggleCellSelection();
	}

	public void cut() {
		table.copy();
	}

	public void copy() {
		table.copy();
	}

	public void paste() {
		table.paste();
	}
}

package no.dravivio.client.gui.forms;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.client.gui.table.AxxTableModel;

/**
 * A table in a form: an AxxTable in a scroll pane with Add and Delete buttons below it. Add has
 * the model add a new row (addTemporaryRow) and selects it; Delete marks the selected rows as
 * deleted, which takes out rows that were added.
 */
public class AxxFormTable extends JPanel {

	private final AxxTable table = new AxxTable();

	private final JButton add = new JButton("Add");

	private final JButton delete = new JButton("Delete");

	public AxxFormTable() {
		// Vertical gap of 5 between the table and the button row.
		super(new BorderLayout(0, 5));
		setOpaque(false);
		add(new JScrollPane(table), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
		buttons.setOpaque(false);
		buttons.add(add);
		buttons.add(delete);
		add(buttons, BorderLayout.SOUTH);
		add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Any running edit is ended first so its value reaches the model before the new
				// row is added.
				if (table.isEditing()) {
					table.getCellEditor().stopCellEditing();
				}
				AxxTableModel m = (AxxTableModel) table.getModel();
				Map row = m.addTemporaryRow();
				// A negative index means the row is not found, and then the selection is left as
				// it is.
				int i = m.indexOf(row);
				if (i >= 0) {
					table.setSelectedRows(new int[] {i});
				}
			}
		});
		delete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The table decides what marking does; rows that were added are taken out.
				table.markSelectedRowsAsDeleted();
			}
		});
	}

	public AxxTable getTable() {
		return table;
	}

	public void setModel(AxxTableModel model) {
		table.setModel(model);
	}

	public void setAddVisible(boolean visible) {
		add.setVisible(visible);
	}

	public void setDeleteVisible(boolean visible) {
		delete.setVisible(visible);
	}

	public void setAddEnabled(boolean enabled) {
		add.setEnabled(enabled);
	}

	public void setDeleteEnabled(boolean enabled) {
		delete.setEnabled(enabled);
	}
}

/*
 * Builds a Swing view from an AxxFormModel: a bold title, then either a JTable over all rows or a
 * label and editor grid for the first row, each editor chosen by the type of its node's value.
 * Edits go straight into the nodes, through listeners in the grid and through setValueAt in the
 * table. Each change the model signals throws the view away and builds it again on the event
 * thread.
 */
package no.dravivio.client.gui.forms;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.AbstractTableModel;

import no.dravivio.common.val.AxxStringEnum;

/**
 * Shows an AxxFormModel under its title: the object's attributes as a label and an editor a row
 * (a check box for a Boolean, a choice for a string enum, a text field for a text or number), or
 * the rows of its table in a table; edits go into the model's nodes. It is built again whenever
 * the model fetches.
 */
public class AxxFormContainer extends JPanel {

	private static final long serialVersionUID = 1L;

	private AxxFormModel model;

	/**
	 * The change may be signalled from any thread, so the rebuild is queued on the event thread
	 * instead of being done here.
	 */
	private ChangeListener fetched = new ChangeListener() {
		public void stateChanged(ChangeEvent e) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					build();
				}
			});
		}
	};

	public AxxFormContainer() {
		super(new BorderLayout());
	}

	public AxxFormModel getModel() {
		return model;
	}

	public void setModel(AxxFormModel model) {
		this.model = model;
		model.addChangeListener(fetched);
		build();
	}

	private void build() {
		// Each build starts from an empty panel, dropping the editors of the last one; a form with
		// no rows then shows only its title.
		removeAll();
		JLabel title = new JLabel(model.getTitle() == null ? "" : model.getTitle());
		title.setFont(title.getFont().deriveFont(Font.BOLD));
		add(title, BorderLayout.NORTH);
		if (model.isTable()) {
			JTable t = new JTable(new RowsModel(model));
			t.setName(model.getTitle());
			add(new JScrollPane(t), BorderLayout.CENTER);
		} else if (model.getRowCount() > 0) {
			JPanel p = new JPanel(new GridBagLayout());
			p.setOpaque(false);
			int y = 0;
			// Only row 0 is shown: its keys become the labels and its AxxFormNode values get the
			// editors.
			for (Iterator i = model.getRow(0).entrySet().iterator(); i.hasNext(); y++) {
				Map.Entry e = (Map.Entry) i.next();
				JComponent c = editor((AxxFormNode) e.getValue());
				c.setName((String) e.getKey());
				p.add(new JLabel((String) e.getKey()), new GridBagConstraints(0, y, 1, 1, 0, 0, GridBagConstraints.EAST,
						GridBagConstraints.NONE, new Insets(4, 4, 0, 10), 0, 0));
				p.add(c, new GridBagConstraints(1, y, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(4, 0, 0, 4), 0, 0));
			}
			add(p, BorderLayout.CENTER);
		}
		revalidate();
		repaint();
	}

	private static JComponent editor(final AxxFormNode node) {
		final Object v = node.getValue();
		if (v instanceof Boolean) {
			final JCheckBox b = new JCheckBox("", ((Boolean) v).booleanValue());
			b.setOpaque(false);
			b.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					node.setValue(Boolean.valueOf(b.isSelected()));
				}
			});
			return b;
		}
		if (v instanceof AxxStringEnum) {
			final JComboBox b = new JComboBox(((AxxStringEnum) v).getLabels());
			b.setSelectedItem(((AxxStringEnum) v).getLabel());
			b.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Each choice clones the value read at build time and selects the label in the
					// clone, so the node gets a new object and v itself stays unchanged.
					AxxStringEnum n = (AxxStringEnum) ((AxxStringEnum) v).clone();
					n.selectLabel((String) b.getSelectedItem());
					node.setValue(n);
				}
			});
			return b;
		}
		if (v == null || v instanceof String || v instanceof Number) {
			final JTextField f = new JTextField(v == null ? "" : v.toString(), 20);
			f.getDocument().addDocumentListener(new DocumentListener() {
				public void insertUpdate(DocumentEvent e) {
					// Every keystroke writes the parsed text, so while a number field is empty or
					// holds "4x" the node is null; e.g. clearing an Integer 5 sets null.
					node.setValue(parse(f.getText(), v));
				}

				public void removeUpdate(DocumentEvent e) {
					insertUpdate(e);
				}

				public void changedUpdate(DocumentEvent e) {
				}
			});
			return f;
		}
		return new JLabel(v.toString());
	}

	/** A text in the type of the value read; null when it is not a number where one is needed. */
	static Object parse(String s, Object like) {
		// The type of like decides the parse; for any other type s comes back untrimmed, so " 42 "
		// becomes 42 against an Integer but stays " 42 " against a String.
		try {
			if (like instanceof Integer) {
				return Integer.valueOf(s.trim());
			}
			if (like instanceof Long) {
				return Long.valueOf(s.trim());
			}
			if (like instanceof Double) {
				return Double.valueOf(s.trim());
			}
			if (like instanceof Float) {
				return Float.valueOf(s.trim());
			}
			if (like instanceof Short) {
				return Short.valueOf(s.trim());
			}
		} catch (NumberFormatException e) {
			return null;
		}
		return s;
	}

	/** The rows of a table form: columns the attributes of its rows. */
	private static class RowsModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;

		private AxxFormModel model;

		private ArrayList columns = new ArrayList();

		private int rows;

		/**
		 * Columns are the union of the rows' keys in first-seen order; rows and columns are fixed
		 * here, and a fetch only shows because build creates a new RowsModel.
		 */
		RowsModel(AxxFormModel model) {
			this.model = model;
			rows = model.getRowCount();
			for (int r = 0; r < rows; r++) {
				for (Iterator i = model.getRow(r).keySet().iterator(); i.hasNext();) {
					Object c = i.next();
					if (!columns.contains(c)) {
						columns.add(c);
					}
				}
			}
		}

		public int getRowCount() {
			return rows;
		}

		public int getColumnCount() {
			return columns.size();
		}

		public String getColumnName(int c) {
			return (String) columns.get(c);
		}

		private AxxFormNode node(int r, int c) {
			// A row without the column's key gives a null node, which getValueAt turns into a null
			// cell.
			return (AxxFormNode) model.getRow(r).get(columns.get(c));
		}

		public Object getValueAt(int r, int c) {
			AxxFormNode n = node(r, c);
			return n == null ? null : n.getValue();
		}

		public boolean isCellEditable(int r, int c) {
			// Null, Boolean and enum cells are not editable, so an edited cell always has a node.
			Object v = getValueAt(r, c);
			return v instanceof String || v instanceof Number;
		}

		public void setValueAt(Object value, int r, int c) {
			// The edited value is parsed like the current one; text that is not a valid number is
			// dropped and the node keeps its value.
			Object v = parse(String.valueOf(value), getValueAt(r, c));
			if (v != null) {
				node(r, c).setValue(v);
			}
		}
	}
}

package no.dravivio.client.gui.table;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Renders a long message by its first line and shows the whole text in a dialog when the cell is
 * edited (clicked); the value is not changed.
 */
public class AxxMessageCell extends AxxTableRendererEditor {

	private static final long serialVersionUID = 1L;

	private static final int SHORT = 40;

	private JButton button = new JButton();
	private Object editValue;
	private JTable table;

	public AxxMessageCell() {
		button.setBorderPainted(false);
		button.setHorizontalAlignment(JButton.LEFT);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				show();
			}
		});
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		label.setText(shortText(value));
		// '&' is escaped before '<', so the "&lt;" made next is not escaped again. For example
		// "a<b & c" becomes "a&lt;b &amp; c".
		label.setToolTipText(value == null ? null : "<html>" + value.toString().replaceAll("&", "&amp;")
				.replaceAll("<", "&lt;").replaceAll("\n", "<br>") + "</html>");
		return label;
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		this.table = table;
		editValue = value;
		button.setText(shortText(value));
		// Opened after this call returns, so the table has begun editing with the button before
		// the dialog shows.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				show();
			}
		});
		return button;
	}

	public Object getCellEditorValue() {
		return editValue;
	}

	private void show() {
		if (editValue == null) {
			cancelCellEditing();
			return;
		}
		JTextArea text = new JTextArea(editValue.toString());
		text.setEditable(false);
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
		JScrollPane sp = new JScrollPane(text);
		sp.setPreferredSize(new Dimension(450, 250));
		// The column is taken before cancelCellEditing, which resets the editing column. Math.max
		// covers a column of -1.
		Object id = table == null ? null : table.getColumnName(Math.max(0, table.getEditingColumn()));
		// Editing ends before the dialog opens, so the value is never changed and the button does
		// not stay in the cell.
		cancelCellEditing();
		JOptionPane.showMessageDialog(table, sp, id == null ? "" : id.toString(), JOptionPane.PLAIN_MESSAGE);
	}

	/** The first line; a LongMessageShortCell also cut to a short length. */
	private static String shortText(Object value) {
		if (value == null) {
			return "";
		}
		String s = value.toString();
		// Example: "Disk full\nat /var" shows "Disk full ...". A LongMessageShortCell with a 50
		// character first line shows its first 40 characters and " ...".
		int nl = s.indexOf('\n');
		boolean more = nl != -1;
		if (more) {
			s = s.substring(0, nl);
		}
		if (value instanceof LongMessageShortCell && s.length() > SHORT) {
			s = s.substring(0, SHORT);
			more = true;
		}
		return more ? s + " ..." : s;
	}

	/** A message that may run over several lines; the cell shows its first line. */
	public static class LongMessage {

		private final String text;

		public LongMessage(String text) {
			this.text = text;
		}

		public String toString() {
			return text;
		}
	}

	/** A long message whose cell shows only its first few words. */
	public static class LongMessageShortCell extends LongMessage {

		public LongMessageShortCell(String text) {
			super(text);
		}
	}
}

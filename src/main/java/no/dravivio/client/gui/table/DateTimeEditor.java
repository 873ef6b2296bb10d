package no.dravivio.client.gui.table;

import java.awt.Component;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerDateModel;

/**
 * Renders a point in time (Date, Calendar or Long milliseconds) as "yyyy-MM-dd HH:mm:ss" and
 * edits it with a date spinner; the edited value keeps the type it had.
 */
public class DateTimeEditor extends AxxTableRendererEditor {

	private static final long serialVersionUID = 1L;

	private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * SimpleDateFormat is not thread-safe, so each editor has its own.
	 */
	private final DateFormat format = new SimpleDateFormat(PATTERN);
	private final JSpinner spinner = new JSpinner(new SpinnerDateModel());
	private Object editValue;

	public DateTimeEditor() {
		spinner.setEditor(new JSpinner.DateEditor(spinner, PATTERN));
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		// Super sets colours, font and border; only the text of time values is replaced, and other
		// values keep super's text.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		Date d = toDate(value);
		if (d != null) {
			label.setText(format.format(d));
		}
		return label;
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		editValue = value;
		Date d = toDate(value);
		// An empty cell starts the spinner at the current time.
		spinner.setValue(d == null ? new Date() : d);
		return spinner;
	}

	public Object getCellEditorValue() {
		try {
			// Typed text is committed first, or getValue would give the value from before the
			// typing.
			spinner.commitEdit();
		} catch (java.text.ParseException e) {
			// the text typed is not a time: the spinner's last value is kept
		}
		Date d = (Date) spinner.getValue();
		if (editValue instanceof Long) {
			return new Long(d.getTime());
		}
		if (editValue instanceof Calendar) {
			// A clone, so the original Calendar stays unchanged and its time zone carries over.
			Calendar c = (Calendar) ((Calendar) editValue).clone();
			c.setTime(d);
			return c;
		}
		// A value that was null or a Date comes back as a Date.
		return d;
	}

	private static Date toDate(Object value) {
		if (value instanceof Date) return (Date) value;
		if (value instanceof Calendar) return ((Calendar) value).getTime();
		if (value instanceof Long) return new Date(((Long) value).longValue());
		return null;
	}
}

package no.dravivio.client.gui.template.cmd;

import java.awt.Component;
import java.awt.Container;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.table.TableRowSorter;

import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;
import no.dravivio.client.gui.template.ISelectOperations;

/**
 * Asks for a text and shows only the rows of the window's table (the active ISelectOperations
 * when it is a table, else the first table of the window) that contain it; an empty text shows
 * all rows again.
 */
public class FilterAction extends AxxAction {

	public FilterAction() {
		super("Filter", "Filter...", "Filter.gif", "Show only the rows that contain a text", null, 'i');
	}

	public AxxResult execute(AxxParam params) {
		Object o = appContext.get(ISelectOperations.class);
		// When the active selection object is not a JTable, the first JTable found depth-first
		// under the context's component is used.
		JTable table = o instanceof JTable ? (JTable) o : first(appContext.getComponent());
		if (table == null) {
			return AxxResult.error("No table to filter");
		}
		String text = JOptionPane.showInputDialog(appContext.getComponent(), "Show rows containing:",
				appContext.get("filtertext"));
		// Cancel returns null and leaves both the filter and the saved "filtertext" as they were.
		if (text == null) {
			return OK;
		}
		appContext.add("filtertext", text);
		if (text.length() == 0) {
			// Removing the sorter also drops any sort order.
			table.setRowSorter(null);
		} else {
			// Each call makes a new sorter, so an earlier filter is replaced rather than combined.
			TableRowSorter sorter = new TableRowSorter(table.getModel());
			// Pattern.quote makes the text literal and (?i) ignores case; the empty column array
			// checks every column. For example, "a.b" matches only a literal "a.b" anywhere in a
			// row.
			sorter.setRowFilter(RowFilter.regexFilter("(?i)" + Pattern.quote(text), new int[0]));
			table.setRowSorter(sorter);
		}
		return OK;
	}

	private static JTable first(Component c) {
		if (c instanceof JTable) {
			return (JTable) c;
		}
		if (c instanceof Container) {
			Component[] cs = ((Container) c).getComponents();
			for (int i = 0; i < cs.length; i++) {
				JTable t = first(cs[i]);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}
}

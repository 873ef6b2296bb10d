package no.dravivio.client.gui.table;

import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import no.dravivio.client.util.Filter;
import no.dravivio.common.Env;

/**
 * Reads and applies the column settings of a table as an Env: "columns" (the shown columns in
 * order), "hidden" (the others), "width.&lt;column&gt;" (their widths), "sort" and "ascending"
 * (the sort column).
 */
public class TableHelper {

	private TableHelper() {
	}

	/**
	 * Shown columns in their current order, with their widths; "hidden" is stored only for an
	 * AxxTableColumnModel, and sorting only when a sort column is set.
	 */
	public static Env getTableSettings(JTable table) {
		Env env = new Env();
		TableColumnModel cm = table.getColumnModel();
		ArrayList names = new ArrayList();
		for (int i = 0; i < cm.getColumnCount(); i++) {
			TableColumn c = cm.getColumn(i);
			// Identifiers are stored as text so that they compare equal to the names read back
			// from "columns" and "hidden".
			String name = String.valueOf(c.getIdentifier());
			names.add(name);
			env.set("width." + name, new Integer(c.getWidth()));
		}
		env.set("columns", names);
		if (cm instanceof AxxTableColumnModel) {
			ArrayList hidden = ids(((AxxTableColumnModel) cm).getAllColumns());
			// Hidden means every column of the model that is not shown now.
			hidden.removeAll(names);
			env.set("hidden", hidden);
		}
		if (table instanceof AxxTable && ((AxxTable) table).getSortColumn() != null) {
			env.set("sort", ((AxxTable) table).getSortColumn());
			env.set("ascending", Boolean.valueOf(((AxxTable) table).isSortAscending()));
		}
		return env;
	}

	/** Applies settings made by getTableSettings; a null or empty Env changes nothing. */
	public static void setTableSettings(JTable table, Env env) {
		setTableSettings(table, env, null);
	}

	/**
	 * @param allowed the columns that may be shown, or null for any
	 */
	static void setTableSettings(JTable table, Env env, ArrayList allowed) {
		// A copy, so that adding defaults does not change the list held in the Env.
		ArrayList names = env == null || env.getList("columns") == null ? new ArrayList() : new ArrayList(env.getList("columns"));
		// Columns are rearranged only when something was saved or an allowed list is given, and
		// only for an AxxTableColumnModel.
		if ((!names.isEmpty() || allowed != null) && table.getColumnModel() instanceof AxxTableColumnModel) {
			AxxTableColumnModel cm = (AxxTableColumnModel) table.getColumnModel();
			// With nothing saved the window's own filter holds (else allowed); a column the saved
			// settings don't name keeps its default: shown where the table shows it now.
			Filter shown = names.isEmpty() ? cm.getOwnFilter() : cm.getFilter();
			ArrayList named = new ArrayList(names);
			if (env != null && env.getList("hidden") != null) {
				named.addAll(env.getList("hidden"));
			}
			// Defaults come from the filter, else from allowed, else from all columns of the
			// model.
			ArrayList defaults = shown != null ? shown.toArrayList() : allowed != null ? allowed : ids(cm.getAllColumns());
			for (int i = 0; i < defaults.size(); i++) {
				// A column the settings name neither as shown nor as hidden is added after the
				// saved ones.
				if (!named.contains(defaults.get(i))) {
					names.add(defaults.get(i));
				}
			}
			if (allowed != null) {
				// The allowed list wins: a saved column not in it is dropped, and the order is
				// kept.
				names.retainAll(allowed);
			}
			cm.show(new Filter(0, (String[]) names.toArray(new String[names.size()])));
		}
		if (env == null) {
			return;
		}
		TableColumnModel cm = table.getColumnModel();
		for (int i = 0; i < cm.getColumnCount(); i++) {
			TableColumn c = cm.getColumn(i);
			// A missing width reads as -1, and zero or less leaves the column at its current
			// width.
			int w = env.getInt("width." + c.getIdentifier(), -1);
			if (w > 0) {
				// Both are set: the preferred width for later layouts, the width for now.
				c.setPreferredWidth(w);
				c.setWidth(w);
			}
		}
		String sort = env.getString("sort");
		if (sort != null && table instanceof AxxTable) {
			((AxxTable) table).setSortColumn(sort, env.getBoolean("ascending", true));
		}
	}

	private static ArrayList ids(TableColumn[] columns) {
		ArrayList ids = new ArrayList();
		for (int i = 0; i < columns.length; i++) {
			ids.add(String.valueOf(columns[i].getIdentifier()));
		}
		return ids;
	}
}

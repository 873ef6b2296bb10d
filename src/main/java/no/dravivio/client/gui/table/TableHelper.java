package no.dravivio.client.gui.table;

import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import no.dravivio.client.util.Filter;
import no.dravivio.common.Env;

/**
 * Reads and applies the column settings of a table as an Env: "columns" (the shown columns in
 * order), "width.&lt;column&gt;" (their widths), "sort" and "ascending" (the sort column).
 */
public class TableHelper {

	private TableHelper() {
	}

	public static Env getTableSettings(JTable table) {
		Env env = new Env();
		TableColumnModel cm = table.getColumnModel();
		ArrayList names = new ArrayList();
		for (int i = 0; i < cm.getColumnCount(); i++) {
			TableColumn c = cm.getColumn(i);
			String name = String.valueOf(c.getIdentifier());
			names.add(name);
			env.set("width." + name, new Integer(c.getWidth()));
		}
		env.set("columns", names);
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
		ArrayList names = env == null ? null : env.getList("columns");
		if (names != null && allowed != null) {
			names = new ArrayList(names);
			names.retainAll(allowed);
		}
		if (names == null || names.isEmpty()) {
			names = allowed;
		}
		if (names != null && table.getColumnModel() instanceof AxxTableColumnModel) {
			((AxxTableColumnModel) table.getColumnModel()).setFilter(new Filter(0, (String[]) names.toArray(new String[names.size()])));
		}
		if (env == null) {
			return;
		}
		TableColumnModel cm = table.getColumnModel();
		for (int i = 0; i < cm.getColumnCount(); i++) {
			TableColumn c = cm.getColumn(i);
			int w = env.getInt("width." + c.getIdentifier(), -1);
			if (w > 0) {
				c.setPreferredWidth(w);
				c.setWidth(w);
			}
		}
		String sort = env.getString("sort");
		if (sort != null && table instanceof AxxTable) {
			((AxxTable) table).setSortColumn(sort, env.getBoolean("ascending", true));
		}
	}
}

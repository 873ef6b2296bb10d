package no.dravivio.client.gui.table;

import java.util.ArrayList;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import no.dravivio.client.util.Filter;

/**
 * Column model of an AxxTable that can hide columns. It keeps every column of the table model
 * (identified by column name); a Filter picks which are shown and in what order.
 */
public class AxxTableColumnModel extends DefaultTableColumnModel {

	private static final long serialVersionUID = 1L;

	/** Every column, shown or not. */
	private ArrayList all = new ArrayList();
	private Filter filter;
	private Filter own;
	/**
	 * While true, addColumn and removeColumn change only the shown columns and leave the list of
	 * all columns alone; rebuild and setVisible set it around their own super calls.
	 */
	private boolean rebuilding;

	public void addColumn(TableColumn column) {
		if (!rebuilding) {
			all.add(column);
			// A new column always joins the list of all columns, but it is shown only if the
			// current filter lets it through.
			if (!shownByFilter(String.valueOf(column.getIdentifier()))) {
				return;
			}
		}
		super.addColumn(column);
		// With a type 0 filter the shown order is the filter's order, so a column appended at the
		// end may be out of place; rebuild puts every shown column back in the filter's order.
		if (!rebuilding && filter != null && filter.getType() == 0) {
			rebuild();
		}
	}

	public void removeColumn(TableColumn column) {
		if (!rebuilding) {
			all.remove(column);
		}
		super.removeColumn(column);
	}

	/** Shows the columns the filter names (type 0), in its order, or all others; null shows all. */
	public void setFilter(Filter filter) {
		own = filter;
		show(filter);
	}

	/** As setFilter, but the window's own filter (getOwnFilter) stays. */
	void show(Filter filter) {
		this.filter = filter;
		rebuild();
	}

	/** The filter the columns are shown by, or null. */
	Filter getFilter() {
		return filter;
	}

	/** The filter the window set with setFilter, or null. */
	Filter getOwnFilter() {
		return own;
	}

	/** Whether the column of that name is shown. */
	public boolean isVisible(String name) {
		for (int i = 0; i < getColumnCount(); i++) {
			if (name.equals(getColumn(i).getIdentifier())) {
				return true;
			}
		}
		return false;
	}

	/** Shows or hides a column by name, regardless of the filter. */
	void setVisible(String name, boolean visible) {
		TableColumn c = find(name);
		// An unknown name, or a column already in the wanted state, changes nothing.
		if (c == null || visible == isVisible(name)) {
			return;
		}
		rebuilding = true;
		if (visible) {
			super.addColumn(c);
		} else {
			super.removeColumn(c);
		}
		rebuilding = false;
	}

	/** Every column, shown or not. */
	TableColumn[] getAllColumns() {
		return (TableColumn[]) all.toArray(new TableColumn[all.size()]);
	}

	TableColumn find(String name) {
		for (int i = 0; i < all.size(); i++) {
			TableColumn c = (TableColumn) all.get(i);
			if (name.equals(c.getIdentifier())) {
				return c;
			}
		}
		return null;
	}

	private boolean shownByFilter(String name) {
		if (filter == null) {
			return true;
		}
		// Type 0 shows only the named columns; any other type shows every column except the named
		// ones.
		return filter.containsKey(name) == (filter.getType() == 0);
	}

	private void rebuild() {
		rebuilding = true;
		while (getColumnCount() > 0) {
			super.removeColumn(getColumn(0));
		}
		// Filter names with no matching column are skipped, and columns the filter does not name
		// stay hidden.
		if (filter != null && filter.getType() == 0) {
			ArrayList names = filter.toArrayList();
			for (int i = 0; i < names.size(); i++) {
				TableColumn c = find((String) names.get(i));
				if (c != null) {
					super.addColumn(c);
				}
			}
		} else {
			// Without a type 0 filter, shown columns keep the order in which they were added.
			for (int i = 0; i < all.size(); i++) {
				TableColumn c = (TableColumn) all.get(i);
				if (shownByFilter(String.valueOf(c.getIdentifier()))) {
					super.addColumn(c);
				}
			}
		}
		rebuilding = false;
	}
}

package no.dravivio.client.gui.table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

import no.dravivio.client.util.Filter;
import no.dravivio.common.val.AxxEnum;
import no.dravivio.common.xml.XmlContext;
import no.dravivio.common.xml.XmlTagHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * Table model whose rows are Maps from column name to value. While add monitoring is on (the
 * default) it marks the rows the user adds, edits and deletes until they are saved or the marks
 * are cleared; marked rows are tracked by identity. Column constraints (PropertyConstraint by
 * column name) decide what is editable and the default values of new rows.
 */
public class AxxTableModel extends AbstractTableModel implements Cloneable {

	private static final long serialVersionUID = 1L;

	protected ArrayList columns = new ArrayList();
	protected ArrayList rows = new ArrayList();
	/** Rows hidden by the row filter. */
	private ArrayList hidden = new ArrayList();
	private Map constraints;
	private Map addedRows = new IdentityHashMap();
	private Map editedRows = new IdentityHashMap();
	private Map deletedRows = new IdentityHashMap();
	private boolean monitorAdd = true;
	private String rowFilterColumn;
	private String rowFilter;

	public void addColumn(String name) {
		if (!columns.contains(name)) {
			columns.add(name);
			fireTableStructureChanged();
		}
	}

	public void removeAllColumns() {
		columns.clear();
		fireTableStructureChanged();
	}

	/** The index of a column by name, or -1. */
	public int getColumnIndex(String name) {
		return columns.indexOf(name);
	}

	public int getColumnCount() {
		return columns.size();
	}

	public String getColumnName(int col) {
		return (String) columns.get(col);
	}

	/** The type the column's constraint names, else the class of its first value. */
	public Class getColumnClass(int col) {
		PropertyConstraint pc = constraints == null ? null : (PropertyConstraint) constraints.get(getColumnName(col));
		if (pc != null && pc.getType() != null) {
			return pc.getType();
		}
		for (int i = 0; i < rows.size(); i++) {
			Object v = getValueAt(i, col);
			if (v != null) {
				return v.getClass();
			}
		}
		return Object.class;
	}

	public int getRowCount() {
		return rows.size();
	}

	/**
	 * Adds a row; its keys that are not columns yet become columns. With add monitoring on, the
	 * row is marked as added.
	 */
	public void add(Map row) {
		for (Iterator i = row.keySet().iterator(); i.hasNext();) {
			Object key = i.next();
			if (key instanceof String && !columns.contains(key)) {
				columns.add(key);
				fireTableStructureChanged();
			}
		}
		if (monitorAdd) {
			addedRows.put(row, Boolean.TRUE);
		}
		if (!matchesRowFilter(row)) {
			hidden.add(row);
			return;
		}
		rows.add(row);
		fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
	}

	/**
	 * Adds a new row marked as added, to be created on save: each constrained column gets the
	 * constraint's default value, then the given values (may be null) are put in. A Filter
	 * names columns only (the VLAN and MSTP panels pass theirs), so it adds no values.
	 */
	public Map addTemporaryRow(Map constraints, Map values) {
		Map row = new LinkedHashMap();
		for (int i = 0; i < columns.size(); i++) {
			row.put(columns.get(i), null);
		}
		if (constraints != null) {
			for (Iterator i = constraints.entrySet().iterator(); i.hasNext();) {
				Map.Entry e = (Map.Entry) i.next();
				if (e.getValue() instanceof PropertyConstraint) {
					row.put(e.getKey(), PropertyConstraint.getConstraintValue((PropertyConstraint) e.getValue()));
				}
			}
		}
		if (values != null && !(values instanceof Filter)) {
			row.putAll(values);
		}
		rows.add(row);
		addedRows.put(row, Boolean.TRUE);
		fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
		return row;
	}

	/** Adds a new row with the default values of the model's constraints, marked as added. */
	public Map addTemporaryRow() {
		return addTemporaryRow(constraints, null);
	}

	public Map getRow(int index) {
		return (Map) rows.get(index);
	}

	public Map[] getRows() {
		return (Map[]) rows.toArray(new Map[rows.size()]);
	}

	/** The index of a row (by identity), or -1. */
	public int indexOf(Map row) {
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i) == row) {
				return i;
			}
		}
		return -1;
	}

	/** The index of the first row whose value in column shows as value, or -1. */
	public int getRowIndex(String column, String value) {
		for (int i = 0; i < rows.size(); i++) {
			Object v = getRow(i).get(column);
			if (v != null && v.toString().equals(value)) {
				return i;
			}
		}
		return -1;
	}

	/** The values of a column, one a row. */
	public Object[] getColumnArray(String column) {
		Object[] a = new Object[rows.size()];
		for (int i = 0; i < a.length; i++) {
			a[i] = getRow(i).get(column);
		}
		return a;
	}

	/** Removes a row at once, without marking it as deleted. */
	public void removeRow(int index) {
		Map row = (Map) rows.remove(index);
		unmark(row);
		fireTableRowsDeleted(index, index);
	}

	public void removeRow(Map row) {
		int i = indexOf(row);
		if (i != -1) {
			removeRow(i);
		}
	}

	/** Removes all rows and their marks. */
	public void removeAll() {
		rows.clear();
		hidden.clear();
		clearMarkedRows();
		fireTableDataChanged();
	}

	public Object getValueAt(int row, int col) {
		return getRow(row).get(getColumnName(col));
	}

	/** Sets a value; with add monitoring on, a row not added by the user is marked as edited. */
	public void setValueAt(Object value, int row, int col) {
		setValueAt(value, getColumnName(col), row);
	}

	public void setValueAt(Object value, String column, int row) {
		Map r = getRow(row);
		Object old = r.get(column);
		r.put(column, value);
		if (monitorAdd && !addedRows.containsKey(r) && (old == null ? value != null : !old.equals(value))) {
			Map changed = (Map) editedRows.get(r);
			if (changed == null) {
				editedRows.put(r, changed = new LinkedHashMap());
			}
			changed.put(column, value);
		}
		int col = getColumnIndex(column);
		if (col == -1) {
			fireTableRowsUpdated(row, row);
		} else {
			fireTableCellUpdated(row, col);
		}
	}

	/** Editable unless a constraint forbids it; rows being added may set creatable columns too. */
	public boolean isCellEditable(int row, int col) {
		PropertyConstraint pc = constraints == null ? null : (PropertyConstraint) constraints.get(getColumnName(col));
		if (pc == null) {
			return true;
		}
		return pc.isEditable() || pc.isCreatable() && addedRows.containsKey(getRow(row));
	}

	/** The columns become the names of the filter, in its order. */
	public void setFilter(Filter filter) {
		columns = filter.toArrayList();
		fireTableStructureChanged();
	}

	public Map getConstraints() {
		return constraints;
	}

	public void setConstraints(Map constraints) {
		this.constraints = constraints;
		fireTableDataChanged();
	}

	/** When on (the default), rows added and values set are marked as the user's changes. */
	public void setMonitorAdd(boolean monitorAdd) {
		this.monitorAdd = monitorAdd;
	}

	protected boolean isMonitorAdd() {
		return monitorAdd;
	}

	/** The rows added since the last save, as keys. */
	public Map getAddedRows() {
		return addedRows;
	}

	/** The rows edited since the last save, as keys, each with a Map of its changed values. */
	public Map getEditedRows() {
		return editedRows;
	}

	/** The rows marked as deleted, as keys and values. */
	public Map getDeletedRows() {
		return deletedRows;
	}

	public void setAddedRows(Map rows) {
		addedRows = copy(rows);
	}

	public void setEditedRows(Map rows) {
		editedRows = copy(rows);
	}

	public void setDeletedRows(Map rows) {
		deletedRows = copy(rows);
	}

	private static Map copy(Map m) {
		Map c = new IdentityHashMap();
		if (m != null) {
			c.putAll(m);
		}
		return c;
	}

	public boolean hasAddedRows() {
		return !addedRows.isEmpty();
	}

	public boolean hasEditedRows() {
		return !editedRows.isEmpty();
	}

	public boolean hasDeletedRows() {
		return !deletedRows.isEmpty();
	}

	public boolean hasChanges() {
		return hasAddedRows() || hasEditedRows() || hasDeletedRows();
	}

	/** Forgets the added, edited and deleted marks. */
	public void clearMarkedRows() {
		addedRows.clear();
		editedRows.clear();
		deletedRows.clear();
		fireTableDataChanged();
	}

	public boolean isRowAdded(int index) {
		return addedRows.containsKey(getRow(index));
	}

	boolean isRowDeleted(int index) {
		return deletedRows.containsKey(getRow(index));
	}

	/** Marks a row as deleted; a row the user added is simply removed. */
	void markRowDeleted(int index) {
		Map row = getRow(index);
		if (addedRows.containsKey(row)) {
			removeRow(index);
		} else {
			editedRows.remove(row);
			deletedRows.put(row, row);
			fireTableRowsUpdated(index, index);
		}
	}

	private void unmark(Map row) {
		addedRows.remove(row);
		editedRows.remove(row);
		deletedRows.remove(row);
	}

	/** Sorts the rows by a column with the comparator. */
	void sort(final String column, final boolean ascending, final Comparator c) {
		Collections.sort(rows, new Comparator() {
			public int compare(Object a, Object b) {
				int r = c.compare(((Map) a).get(column), ((Map) b).get(column));
				return ascending ? r : -r;
			}
		});
		fireTableDataChanged();
	}

	/** The column that the row filter (see {@link #setRowFilter(String)}) looks at. */
	public void setRowFilterColumn(String column) {
		rowFilterColumn = column;
		setRowFilter(rowFilter);
	}

	/**
	 * Shows only the rows whose filter column contains the text (case ignored; '*' matches any
	 * text); null or "" shows all rows.
	 */
	public void setRowFilter(String expression) {
		rowFilter = expression;
		ArrayList all = new ArrayList(rows);
		all.addAll(hidden);
		rows.clear();
		hidden.clear();
		for (int i = 0; i < all.size(); i++) {
			(matchesRowFilter((Map) all.get(i)) ? rows : hidden).add(all.get(i));
		}
		fireTableDataChanged();
	}

	private boolean matchesRowFilter(Map row) {
		if (rowFilterColumn == null || rowFilter == null || rowFilter.length() == 0) {
			return true;
		}
		Object v = row.get(rowFilterColumn);
		String text = v == null ? "" : v.toString().toLowerCase();
		String[] parts = rowFilter.toLowerCase().split("\\*", -1);
		int pos = 0;
		for (int i = 0; i < parts.length; i++) {
			pos = text.indexOf(parts[i], pos);
			if (pos == -1) {
				return false;
			}
			pos += parts[i].length();
		}
		return true;
	}

	/**
	 * The rows as XML: an element named tag holding a "row" element per row, those that the row
	 * filter hides included, with a "cell" element per column (attribute "name", the value as text).
	 */
	public Element getDOM(Document document, String tag) {
		Element root = document.createElement(tag);
		ArrayList all = new ArrayList(rows);
		all.addAll(hidden);
		for (int r = 0; r < all.size(); r++) {
			Element row = document.createElement("row");
			for (int c = 0; c < columns.size(); c++) {
				Object v = r < rows.size() ? getValueAt(r, c) : ((Map) all.get(r)).get(getColumnName(c));
				Element cell = document.createElement("cell");
				cell.setAttribute("name", getColumnName(c));
				if (v != null) {
					cell.appendChild(document.createTextNode(v.toString()));
				}
				row.appendChild(cell);
			}
			root.appendChild(row);
		}
		return root;
	}

	/**
	 * A handler reading rows in the form getDOM writes under tag, adding them as rows; values
	 * are converted to the column's constraint type (numbers, booleans, enum labels).
	 */
	public XmlTagHandler getXmlHandler(String tag) {
		final String t = tag;
		XmlTagHandler cell = new XmlTagHandler() {
			public String getTag() {
				return "cell";
			}

			public void startElement(Attributes atts, XmlContext context) {
				context.push("cell", atts.getValue("name"));
			}

			public void endElement(XmlContext context) {
				String name = (String) context.pop("cell");
				Map row = (Map) context.peek("row");
				if (name != null && row != null) {
					row.put(name, fromText(name, context.getText()));
				}
			}
		};
		XmlTagHandler row = new XmlTagHandler() {
			public String getTag() {
				return "row";
			}

			public void startElement(Attributes atts, XmlContext context) {
				context.push("row", new LinkedHashMap());
			}

			public void endElement(XmlContext context) {
				add((Map) context.pop("row"));
			}
		};
		row.getMapper().addHandler(cell);
		XmlTagHandler root = new XmlTagHandler() {
			public String getTag() {
				return t;
			}

			public void startElement(Attributes atts, XmlContext context) {
			}
		};
		root.getMapper().addHandler(row);
		return root;
	}

	/** A value of a column from its text; the text itself when the type is not known. */
	private Object fromText(String column, String text) {
		PropertyConstraint pc = constraints == null ? null : (PropertyConstraint) constraints.get(column);
		if (text == null || text.length() == 0 || pc == null) {
			return text;
		}
		Object def = PropertyConstraint.getConstraintValue(pc);
		try {
			if (def instanceof AxxEnum) {
				((AxxEnum) def).setValue(text);
				return def;
			}
			if (def instanceof Integer) return Integer.valueOf(text);
			if (def instanceof Long) return Long.valueOf(text);
			if (def instanceof Boolean) return Boolean.valueOf(text);
		} catch (IllegalArgumentException e) {
			// not a value of the type: the text is kept
		}
		return text;
	}

	/** A copy with its own column, row and mark lists, holding copies of the rows. */
	public Object clone() {
		try {
			AxxTableModel m = (AxxTableModel) super.clone();
			m.listenerList = new javax.swing.event.EventListenerList();
			m.columns = new ArrayList(columns);
			m.rows = new ArrayList();
			m.hidden = new ArrayList();
			m.addedRows = new IdentityHashMap();
			m.editedRows = new IdentityHashMap();
			m.deletedRows = new IdentityHashMap();
			for (int i = 0; i < rows.size(); i++) {
				Map row = new LinkedHashMap(getRow(i));
				m.rows.add(row);
				if (addedRows.containsKey(rows.get(i))) m.addedRows.put(row, Boolean.TRUE);
				if (editedRows.containsKey(rows.get(i))) m.editedRows.put(row, new LinkedHashMap((Map) editedRows.get(rows.get(i))));
				if (deletedRows.containsKey(rows.get(i))) m.deletedRows.put(row, row);
			}
			for (int i = 0; i < hidden.size(); i++) {
				Map row = new LinkedHashMap((Map) hidden.get(i));
				m.hidden.add(row);
				if (addedRows.containsKey(hidden.get(i))) m.addedRows.put(row, Boolean.TRUE);
				if (editedRows.containsKey(hidden.get(i))) m.editedRows.put(row, new LinkedHashMap((Map) editedRows.get(hidden.get(i))));
				if (deletedRows.containsKey(hidden.get(i))) m.deletedRows.put(row, row);
			}
			return m;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e.toString());
		}
	}
}

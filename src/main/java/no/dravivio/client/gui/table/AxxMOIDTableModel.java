package no.dravivio.client.gui.table;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import no.dravivio.client.gui.table.model.AxxPersistenceTableModel;
import no.dravivio.client.util.Filter;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.mgt.MBeanException;
import no.dravivio.mgt.MOID;
import no.dravivio.mgt.ManagementServer;

/**
 * The rows of a table object on the management server: each child of the parent (table) MOID is
 * a row, its attributes the columns (those of the filter, or all) and its MOID the row's user data
 * and "Id" value. Saving creates rows with the parent's operation createRow(Map attributes) ->
 * MOID, deletes them with deleteRow(MOID), and sets changed attributes one by one. A saved row is
 * read back and replaces the one shown (see rowReplaced), keeping its other columns.
 */
public class AxxMOIDTableModel extends AxxPersistenceTableModel {

	private static final long serialVersionUID = 1L;

	/** The column holding each row's MOID. */
	static final String ID = "Id";

	private MOID parent;
	private Filter filter;

	public AxxMOIDTableModel() {
	}

	/** @param filter the attributes read as columns, null for all */
	public AxxMOIDTableModel(Filter filter) {
		this(null, filter);
	}

	public AxxMOIDTableModel(MOID parent, Filter filter) {
		this.parent = parent;
		this.filter = filter;
		if (filter != null) {
			ArrayList names = filter.toArrayList();
			for (int i = 0; i < names.size(); i++) {
				columns.add(names.get(i));
			}
		}
	}

	/** The columns, and the attributes read, become those of the filter. */
	public void setFilter(Filter filter) {
		super.setFilter(filter);
		this.filter = filter;
	}

	public MOID getParentMOID() {
		return parent;
	}

	public void setParentMOID(MOID parent) {
		this.parent = parent;
	}

	/** Reads the rows of the parent again, replacing those shown. */
	public void fetch() throws MBeanException {
		fetch(parent, "*");
	}

	/**
	 * Reads the rows of a table object, replacing those shown; the table becomes the parent.
	 * @param pattern the names of the rows to read, '*' matching any text
	 */
	public void fetch(MOID table, String pattern) throws MBeanException {
		// The table becomes the parent before any read, so it stays the parent even if the read
		// fails.
		parent = table;
		MOID[] children = MgtUtil.getInstance().getChildren(table);
		ArrayList read = new ArrayList();
		for (int i = 0; i < children.length; i++) {
			// A child without a name is matched as "", which only a pattern like "*" matches.
			String name = children[i].getName() == null ? "" : children[i].getName();
			// The pattern is quoted and each '*' opens the quote for ".*". For example "row*"
			// becomes \Qrow\E.*\Q\E and matches "row12". A null pattern reads every child.
			if (pattern == null || name.matches(("\\Q" + pattern + "\\E").replaceAll("\\*", "\\\\E.*\\\\Q"))) {
				read.add(children[i]);
				read.add(readRow(children[i]));
			}
		}
		// All rows are read before the shown ones are removed, so a failed read leaves the table
		// as it was.
		removeAll();
		// Adding is not monitored while the read rows go in. The earlier setting is put back
		// afterwards.
		boolean monitor = isMonitorAdd();
		setMonitorAdd(false);
		for (int i = 0; i < read.size(); i += 2) {
			// read holds pairs: the MOID at an even index and its row just after it.
			add((Map) read.get(i + 1), read.get(i));
		}
		setMonitorAdd(monitor);
	}

	/** The attributes of an object as a row (those of the filter, or all), with its MOID as "Id". */
	Map readRow(MOID moid) throws MBeanException {
		// A null name array reads all the attributes.
		String[] names = filter == null ? null : (String[]) filter.toArrayList().toArray(new String[filter.size()]);
		Map row = new LinkedHashMap(server().getAttributes(moid, names));
		// Put last, so the MOID wins over any attribute that is also named "Id".
		row.put(ID, moid);
		return row;
	}

	/** The row of an object, or null. */
	public Map getRow(MOID moid) {
		return findRow(moid);
	}

	private ManagementServer server() {
		return MgtUtil.getInstance().getMgtService();
	}

	protected Map createRow(Map row) throws Exception {
		Map atts = new LinkedHashMap();
		for (Iterator i = row.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			// The Id column and null values are not sent to createRow.
			if (!ID.equals(e.getKey()) && e.getValue() != null) {
				atts.put(e.getKey(), e.getValue());
			}
		}
		MOID moid = (MOID) server().invoke(parent, "createRow", new Object[] {atts}, new String[] {Map.class.getName()});
		// The MOID is kept on the row before it is read back, so the row has it even if the read
		// fails.
		setUserData(row, moid);
		return readRow(moid);
	}

	protected void deleteRow(Map row) throws Exception {
		MOID moid = moidOf(row);
		if (moid != null) {
			server().invoke(parent, "deleteRow", new Object[] {moid}, new String[] {MOID.class.getName()});
		}
	}

	protected void setRowAttributes(Map row, Map changes) throws Exception {
		MOID moid = moidOf(row);
		// The attributes are set one by one. A failure part way leaves the earlier ones set on the
		// server.
		for (Iterator i = changes.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			server().setAttribute(moid, (String) e.getKey(), e.getValue());
		}
		// The read values are laid over the old row, so columns outside the filter keep their
		// values.
		Map read = new LinkedHashMap(row);
		read.putAll(readRow(moid));
		replaceRow(row, read);
	}

	/** The MOID of a row: its user data, else its "Id" value. */
	MOID moidOf(Map row) {
		Object o = getUserData(row);
		// Falls back to the Id column when the user data is not a MOID. If neither is one, the
		// result is null.
		if (!(o instanceof MOID)) {
			o = row.get(ID);
		}
		return o instanceof MOID ? (MOID) o : null;
	}
}

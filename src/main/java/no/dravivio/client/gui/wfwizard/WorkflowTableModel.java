package no.dravivio.client.gui.wfwizard;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import no.dravivio.client.gui.table.AxxTableModel;
import no.dravivio.client.util.Filter;
import no.dravivio.common.Logger;
import no.dravivio.mgt.AttributeList;
import no.dravivio.mgt.rule.AbstractDefaultRule;
import no.dravivio.mgt.rule.inf.IBusinessRule;
import no.dravivio.im.common.wfm.WFEngine;

/**
 * A table of a workflow: the rows (Maps of column to value, each with its "Id") of a value of the
 * engine. fetch reads them; a value the user sets is written to the engine in the row's context
 * (set(id, column, value)); a row added is created by the engine (set("ADD_ROW", key)) and a row
 * removed deleted (set("DELETE_ROW", id)). A business rule may enable and disable a column per row.
 */
public class WorkflowTableModel extends AxxTableModel {

	/**
	 * The column whose value names the row to the engine, as the context of set and the id to
	 * delete.
	 */
	private static final String ID = "Id";

	private final WFEngine engine;

	private final String key;

	private boolean refetchOnAdd;

	private IBusinessRule rule;

	/** Rows (by identity) whose column of the rule is disabled. */
	private final Map disabled = new java.util.IdentityHashMap();

	/**
	 * @param filter the columns, or null for those of the rows
	 */
	public WorkflowTableModel(WFEngine engine, String key, Filter filter) {
		this.engine = engine;
		this.key = key;
		if (filter != null) {
			setFilter(filter);
		}
	}

	/** Reads the rows from the engine (on the event thread; a caller off it waits). */
	public void fetch() {
		// The engine is read on the calling thread. Only the table update runs on the event
		// thread.
		final List list = read();
		inEventThread(new Runnable() {
			public void run() {
				boolean monitor = isMonitorAdd();
				setMonitorAdd(false);
				removeAll();
				for (int i = 0; i < list.size(); i++) {
					// Each row is copied into a new LinkedHashMap. Edits to the table then go into
					// these copies, and the column order is kept.
					add(new LinkedHashMap((Map) list.get(i)));
				}
				// The earlier setting is put back, whatever it was.
				setMonitorAdd(monitor);
				evaluateBusinessRules();
				fireTableDataChanged();
			}
		});
	}

	/** Reads the row with that id again, keeping the values of the ignored columns. */
	public void refetch(Object rowId, final List ignoreCols) {
		List list = read();
		for (int i = 0; i < list.size(); i++) {
			final Map fresh = (Map) list.get(i);
			// A null rowId matches no row, so nothing is read again.
			if (rowId != null && rowId.equals(fresh.get(ID))) {
				inEventThread(new Runnable() {
					public void run() {
						for (int r = 0; r < getRowCount(); r++) {
							Map row = getRow(r);
							// The fresh row's Id is non-null here, since it equalled rowId.
							if (fresh.get(ID).equals(row.get(ID))) {
								for (Iterator c = fresh.entrySet().iterator(); c.hasNext();) {
									Map.Entry e = (Map.Entry) c.next();
									// A null ignoreCols copies every column.
									if (ignoreCols == null || !ignoreCols.contains(e.getKey())) {
										row.put(e.getKey(), e.getValue());
									}
								}
								evaluateBusinessRules();
								fireTableRowsUpdated(r, r);
							}
						}
					}
				});
			}
		}
	}

	/** Whether a row added is read again from the engine (with the values the engine gave it). */
	public void setRefetchOnAdd(boolean refetchOnAdd) {
		this.refetchOnAdd = refetchOnAdd;
	}

	/** Marks a row as added by the user, so that its creatable columns (such as col) may be edited. */
	public void markRowAsAdded(int row, String col) {
		getAddedRows().put(getRow(row), col);
	}

	/** A value of a row in a column. */
	public Object getValueAt(Map row, int col) {
		return row.get(getColumnName(col));
	}

	/** Sets a value and writes it to the engine in the row's context. */
	public void setValueAt(Object value, String column, int row) {
		// The table takes the value first. A failed engine write is only logged, so the table
		// keeps the new value anyway.
		super.setValueAt(value, column, row);
		try {
			engine.set(getRow(row).get(ID), column, value);
		} catch (RuntimeException e) {
			Logger.getLogger().warn("Unable to set " + column + " of " + key, e);
		}
		// The rules run again, since the value may be a source column of the rule.
		evaluateBusinessRules();
	}

	/** Has the engine add a row, then shows it (read again with refetchOnAdd). */
	public Map addTemporaryRow(Map constraints, Map values) {
		// The engine makes the row. The row is then taken to be the last one read back, or an
		// empty row when none are read.
		engine.set("ADD_ROW", key);
		List list = read();
		Map row = list.isEmpty() ? new LinkedHashMap() : new LinkedHashMap((Map) list.get(list.size() - 1));
		if (refetchOnAdd) {
			fetch();
			return getRowCount() == 0 ? row : getRow(getRowCount() - 1);
		}
		add(row);
		return row;
	}

	/** Removes a row, deleting it in the engine. */
	public void removeRow(int index) {
		// The Id is taken before removing the row, because afterwards this index holds another row
		// or none.
		Object id = getRow(index).get(ID);
		super.removeRow(index);
		engine.set("DELETE_ROW", id);
	}

	public void setBusinessRule(IBusinessRule rule) {
		this.rule = rule;
	}

	/**
	 * Runs the business rule on each row (its source columns as an AttributeList); a row where
	 * the rule disables its column may not edit that column.
	 */
	public void evaluateBusinessRules() {
		// Only an AbstractDefaultRule gives source names, a destination column and isEnabled. With
		// any other rule, or null, the disabled map stays as it was.
		if (!(rule instanceof AbstractDefaultRule)) {
			return;
		}
		AbstractDefaultRule r = (AbstractDefaultRule) rule;
		// disabled is keyed by identity because rows are Maps that compare by content. Two rows
		// with equal values must still be told apart.
		disabled.clear();
		for (int i = 0; i < getRowCount(); i++) {
			Map row = getRow(i);
			AttributeList atts = new AttributeList();
			String[] src = r.getSourceAttNames();
			// A rule with no source names gets an empty AttributeList.
			for (int s = 0; src != null && s < src.length; s++) {
				atts.add(src[s], row.get(src[s]));
			}
			try {
				rule.evaluate(row, atts, null, null);
				if (!r.isEnabled(row)) {
					disabled.put(row, r.getDestAttName());
				}
			} catch (RuntimeException e) {
				Logger.getLogger().debug("Rule not applicable to a row of " + key, e);
			}
		}
	}

	public boolean isCellEditable(int row, int col) {
		// Per row, only the rule's destination column can be disabled. Rows not in the map give
		// null, which equals no column name.
		return super.isCellEditable(row, col) && !getColumnName(col).equals(disabled.get(getRow(row)));
	}

	/** The rows of the table in the engine. */
	private List read() {
		Object v = engine.get(key);
		if (v instanceof Collection) {
			return new ArrayList((Collection) v);
		}
		// Anything else, null included, counts as no rows.
		return v instanceof Object[] ? java.util.Arrays.asList((Object[]) v) : new ArrayList();
	}

	private static void inEventThread(Runnable r) {
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
			return;
		}
		try {
			// invokeAndWait makes fetch and refetch return only once the table is updated. An
			// interrupt or a failure in the update is logged.
			SwingUtilities.invokeAndWait(r);
		} catch (Exception e) {
			Logger.getLogger().error("Unable to show the rows of a table", e);
		}
	}
}
